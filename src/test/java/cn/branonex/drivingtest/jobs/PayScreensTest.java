package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.clpay.sdk.PayManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.StartPageActivity;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.pay.ServicePayInfo;
import cn.branonex.drivingtest.ui.Coupon.AvailableCouponsActivity;
import cn.branonex.drivingtest.ui.Coupon.MyOrderActivity;
import cn.branonex.drivingtest.ui.Coupon.OrderCanceActivity;
import cn.branonex.drivingtest.ui.Coupon.UnAvailableCouponsActivity;
import cn.branonex.drivingtest.ui.pay.CommonPayActivity;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageListActivity;
import cn.branonex.drivingtest.ui.vip.OpenVipActivity;
import cn.branonex.drivingtest.wxapi.WXEntryActivity;

/**
 * Coupons, value packages, the common pay screen, a complaint about an order, the VIP purchase page, the
 * sign-up order and the WeChat entry, each doing its task.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Before
    public void signedIn() {
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getUserPrefs().saveToken("ac_token_880001", "rf_token_880001", System.currentTimeMillis() / 1000 + 86400);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"880001\",\"nick\":\"学车的小王\",\"phone\":\"13800000000\"}", UserInfo.class));
    }

    @After
    public void unpaid() {
        PayManager.answerPaidForTest(false);
        AppPrefs.getUserPrefs().clear();
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            Screens.settle(1000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsListTheUsableOnesAndLeadToTheExpiredOnes() {
        Activity host = host();
        AvailableCouponsActivity.start(host);
        Activity screen = open(next(host));

        assertEquals("我的优惠券", text(screen, R.id.abs_title));
        RecyclerView list = screen.findViewById(R.id.coupon_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "¥100"));

        assertTrue(Screens.click(screen, "查看已过期优惠券"));
        Intent expired = next(screen);
        assertEquals(UnAvailableCouponsActivity.class.getName(), expired.getComponent().getClassName());
        Activity expiredScreen = open(expired);
        assertEquals("已过期优惠券", text(expiredScreen, R.id.abs_title));
        assertNotNull(Screens.find(expiredScreen.getWindow().getDecorView(), "新人专享券（已过期）"));
        assertTrue(Screens.find(expiredScreen.getWindow().getDecorView(), "查看已过期优惠券") == null);
    }

    @Test
    public void aValuePackageIsChosenFromTheListAndBoughtOnThePayScreen() {
        Activity host = host();
        ValuePackageListActivity.enter(host, "o5001");
        Activity list = open(next(host));

        ListView rows = list.findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // the row (its name sits in the row's first line)
        assertTrue(((View) Screens.find(rows, "科目二模拟考场").getParent().getParent()).performClick());
        Intent detailIntent = next(list);
        assertEquals("vp1", detailIntent.getStringExtra(ValuePackageDetailActivity.EXTRA_SERVICE_ID));
        assertEquals("o5001", detailIntent.getStringExtra(ValuePackageDetailActivity.EXTRA_ORDER_ID));

        Activity detail = open(detailIntent);
        assertEquals("¥199", text(detail, R.id.tv_price));
        assertEquals("299", text(detail, R.id.tv_original_price));
        assertTrue(Screens.click(detail, "vp_submit"));
        Screens.settle(1000);
        Intent payIntent = next(detail);
        assertEquals(CommonPayActivity.class.getName(), payIntent.getComponent().getClassName());

        Activity pay = open(payIntent);
        assertEquals("科目二模拟考场", text(pay, R.id.apply_value_package_name));
        assertEquals("待支付¥199.0", text(pay, R.id.apply_pay_price));
        // the buyer's ID number is needed: an empty one is refused before any order is made
        assertTrue(Screens.click(pay, "apply_pay_go"));
        assertEquals("请正确填写身份证号！", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.apply_class_identify_et)).setText("11010519491231002X");
        assertTrue(Screens.click(pay, "apply_class_pay_wechat"));
        assertTrue(Screens.click(pay, "apply_pay_go"));
        Screens.settle(1000);
        // the pay stand-in answers unpaid: the screen stays and says so
        assertEquals("支付失败：-1,支付不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidOrderClosesThePayScreenAndTellsTheOtherScreens() {
        ServicePayInfo info = new Gson().fromJson(
                "{\"id\":\"so20001\",\"name\":\"夜间灯光练习\",\"price\":89.5,\"total_money\":89.5,\"need_id_num\":0}",
                ServicePayInfo.class);
        Activity host = host();
        CommonPayActivity.enter(host, info);
        Activity pay = open(next(host));
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(pay).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS"));

        PayManager.answerPaidForTest(true);
        assertTrue(Screens.click(pay, "apply_pay_go"));
        Screens.settle(1000);

        assertTrue(pay.isFinishing());
        assertEquals(1, heard.size());
    }

    @Test
    public void aComplaintAboutTheSchoolNeedsAReasonAndIsThenSent() {
        Activity host = host();
        OrderCanceActivity.start(host, 3, 7);
        Activity screen = open(next(host));

        assertEquals("投诉", text(screen, R.id.abs_title));
        LinearLayout reasons = screen.findViewById(R.id.reason_container);
        assertEquals(4, reasons.getChildCount());
        // nothing ticked or typed: nothing is sent
        assertTrue(Screens.click(screen, "complaint_submit"));
        assertEquals("请选择或者填写取消订单理由", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((CheckBox) reasons.getChildAt(2)).setChecked(true);
        assertTrue(Screens.click(screen, "complaint_submit"));
        Screens.settle(1000);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theVipCourseIsOfferedWithTheServersDiscountAndAnUnknownCodeIsRefused() {
        Activity host = host();
        OpenVipActivity.startCourse(host, 1);
        OpenVipActivity vip = open(next(host));

        assertEquals("168.00", text(vip, R.id.tv_original_price).replaceAll("[^0-9.]", ""));
        // the price less the server's discount (10 of 88)
        assertEquals("￥78", text(vip, R.id.tv_total_pay));

        // a coupon code: an empty one is not checked, an unknown one the server refuses
        assertTrue(Screens.click(vip, "conponLayout"));
        assertTrue(Screens.click(vip, "coupon_code_sure"));
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        ((EditText) Screens.find(Screens.dialog().getWindow().getDecorView(), "coupon_code_edit")).setText("NOSUCH");
        assertTrue(Screens.click(vip, "coupon_code_sure"));
        Screens.settle(1000);
        assertEquals("优惠码不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("￥78", text(vip, R.id.tv_total_pay));

        // the pay stand-in answers unpaid: the page stays
        Screens.dialog().dismiss();
        assertTrue(Screens.click(vip, "ll_wechat_pay"));
        Screens.settle(1000);
        assertEquals("支付失败：-1,支付不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void myOrderShowsTheSignUpAndLeadsToItsCancel() {
        Activity host = host();
        MyOrderActivity.start(host);
        Activity order = open(next(host));

        assertEquals("报名中", text(order, R.id.order_status_tv));
        assertEquals("BM6821", text(order, R.id.baoming_code_tv));
        assertEquals("4200元", text(order, R.id.real_price_tv));
        assertEquals("教练报价", text(order, R.id.someone_bj_price));

        assertTrue(Screens.click(order, "cance_order"));
        Intent cancel = next(order);
        assertEquals(OrderCanceActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(9001, cancel.getIntExtra("ID", 0));
        assertEquals("取消订单", text(open(cancel), R.id.abs_title));
    }

    @Test
    public void aMessageFromWechatOpensItsLinkOrElseTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"type\":1,\"link\":\"driving://kemu_two\"}";
        entry.onReq(req);
        assertEquals("driving://kemu_two", next(entry).getDataString());

        req.message.messageExt = "{\"type\":2,\"link\":\"driving://kemu_two\"}";
        entry.onReq(req);
        assertEquals(StartPageActivity.class.getName(), next(entry).getComponent().getClassName());
    }

    @Test
    public void aMessageFromWechatWithoutItsLinkOpensTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"type\":1}";
        entry.onReq(req);
        assertEquals(StartPageActivity.class.getName(), next(entry).getComponent().getClassName());
    }
}
