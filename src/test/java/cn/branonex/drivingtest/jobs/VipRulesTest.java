package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.VipScreensTest.host;
import static cn.branonex.drivingtest.jobs.VipScreensTest.next;
import static cn.branonex.drivingtest.jobs.VipScreensTest.open;
import static cn.branonex.drivingtest.jobs.VipScreensTest.signIn;
import static cn.branonex.drivingtest.jobs.VipScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.clpay.sdk.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.ui.ChangeCarTypeDialogActivity;
import cn.branonex.drivingtest.ui.NotVipActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.supercoach.ui.SuperBindCoachActivity;
import cn.branonex.supercoach.ui.SuperInviteCoachActivity;
import cn.branonex.supercoach.ui.SuperScanResultActivity;

/** The rules the VIP and coach binding screens rest on: who may enter, pay, and what a form takes. */
@RunWith(RobolectricTestRunner.class)
public class VipRulesTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Before
    public void signedOut() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
    }

    @After
    public void forget() {
        PayManager.answerPaidForTest(false);
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    @Test
    public void theVipCourseIsEnteredOnlyWithVipAndAChosenLicenceClass() {
        Activity host = host();
        // signed out: no VIP data, the page closes at once
        Activity closed = open(new Intent(host, VipCourseActivity.class).putExtra(VipCourseActivity.COURSETYPE, 1));
        assertTrue(closed.isFinishing());

        signIn();
        VipSubjectStageAgent.getInstance().requestVipInfo(null);
        Screens.settle(1500);
        VipCourseActivity.enter(host, 4, "错题分析");
        Intent notVip = next(host);
        assertEquals(NotVipActivity.class.getName(), notVip.getComponent().getClassName());
        assertEquals(4, notVip.getIntExtra("courseType", 0));

        AppPrefs.getInstance().putInt("prefs_car_type", -1);
        VipCourseActivity.enter(host, 4, "错题分析");
        assertEquals(ChangeCarTypeDialogActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserIsAskedToSignInBeforePaying() {
        Activity host = host();
        VipPayDialogActivity.enter(host, 1, null, "答题技巧", true);
        Activity pay = open(next(host));

        assertTrue(Screens.click(pay, "ll_alipay"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity", next(pay).getComponent().getClassName());
    }

    @Test
    public void aPaidOrderIsRecordedAndTheAppWaitsForTheServerToConfirmVip() {
        signIn();
        Activity host = host();
        VipPayDialogActivity.enter(host, 1, null, "答题技巧", true);
        Activity pay = open(next(host));
        PayManager.answerPaidForTest(true);

        assertTrue(Screens.click(pay, "ll_wechat_pay"));
        Screens.settle(1800);

        assertTrue(AppPrefs.getInstance().getBoolean("788_pay_880001", false));
        assertTrue(AppPrefs.getInstance().getLong("788_pay_time_880001", 0) > 0);
        assertEquals("支付完成，订单查询中，请勿关闭....", ShadowToast.getTextOfLatestToast());
        // the server has not confirmed VIP: the page stays and keeps asking, no VIP page opens
        Screens.settle(2500);
        assertFalse(VipSubjectStageAgent.getInstance().isVip(1));
        assertFalse(pay.isFinishing());
        assertNull(next(pay));
    }

    @Test
    public void aRefusedDiscountCodeTakesNothingOffTheTotalWhenItsOptionIsChosenAgain() {
        signIn();
        Activity host = host();
        VipPayDialogActivity.enter(host, 1, null, "答题技巧", true);
        Activity pay = open(next(host));
        RecyclerView products = pay.findViewById(R.id.group_product_list);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.click(pay, "use_coupon_layout"));
        assertEquals("合计：¥88.00", text(pay, R.id.tv_discount_price));

        EditText code = pay.findViewById(R.id.edit_discount);
        code.setText("ZHE15");
        assertTrue(Screens.click(pay, "text_use_discount_code_sure"));
        Screens.settle(1000);
        assertEquals("合计：¥73.00", text(pay, R.id.tv_discount_price));
        // after a refused code, choosing the code option again takes off nothing
        code.setText("NOSUCH");
        assertTrue(Screens.click(pay, "text_use_discount_code_sure"));
        Screens.settle(1000);
        assertEquals("合计：¥88.00", text(pay, R.id.tv_discount_price));
        assertTrue(Screens.click(pay, "use_coupon_layout"));
        assertTrue(Screens.click(pay, "use_coupon_layout"));
        assertEquals("合计：¥88.00", text(pay, R.id.tv_discount_price));
    }

    @Test
    public void bindingACoachSignedOutAsksForTheSignInAgain() {
        Activity host = host();
        host.startActivity(new Intent(host, SuperBindCoachActivity.class).putExtra(SuperBindCoachActivity.COACHID, "C1001"));
        Activity bind = open(next(host));
        String login = next(bind).getComponent().getClassName();
        ((EditText) bind.findViewById(R.id.activity_bind_coach_name)).setText("王小明");
        bind.findViewById(R.id.activity_bind_coach_submit).performClick();
        assertEquals(login, next(bind).getComponent().getClassName());
        assertFalse(AppPrefs.getInstance().getBoolean("is_bind_sc_coach", false));
    }

    @Test
    public void bindingACoachTakesOnlyARealChineseName() {
        signIn();
        Activity host = host();
        host.startActivity(new Intent(host, SuperBindCoachActivity.class).putExtra(SuperBindCoachActivity.COACHID, "C1001"));
        Activity bind = open(next(host));
        EditText name = bind.findViewById(R.id.activity_bind_coach_name);

        name.setText("Tom");
        bind.findViewById(R.id.activity_bind_coach_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        name.setText("欧阳娜娜·欧阳娜娜");
        bind.findViewById(R.id.activity_bind_coach_submit).performClick();
        assertEquals("姓名长度应为2-8个汉字", ShadowToast.getTextOfLatestToast());
        Screens.settle(500);
        assertFalse(AppPrefs.getInstance().getBoolean("is_bind_sc_coach", false));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void invitingACoachChecksTheMobileAndBothNames() {
        signIn();
        Activity host = host();
        SuperInviteCoachActivity.enter(host);
        Activity invite = open(next(host));
        EditText mobile = invite.findViewById(R.id.activity_invite_coach_mobile);
        EditText coach = invite.findViewById(R.id.activity_invite_coach_name);
        EditText mine = invite.findViewById(R.id.activity_invite_my_name);

        mobile.setText("1390000000");
        Screens.click(invite, "邀请入驻");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        mobile.setText("13900000009");
        Screens.click(invite, "邀请入驻");
        assertEquals("请输入教练的真实姓名", ShadowToast.getTextOfLatestToast());

        coach.setText("赵教练");
        mine.setText("王");
        Screens.click(invite, "邀请入驻");
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        Screens.settle(500);
        assertFalse(invite.isFinishing());
    }

    @Test
    public void aScanWithoutACoachCodeShowsTheScanFailure() {
        Activity scan = open(new Intent(host(), SuperScanResultActivity.class));

        assertEquals(View.VISIBLE, scan.findViewById(R.id.activity_scan_result_error_container).getVisibility());
        assertEquals("您扫描的二维码不正确，\n请扫描超级教练客户端的二维码", text(scan, R.id.activity_scan_result_error));
        assertEquals(View.GONE, scan.findViewById(R.id.activity_scan_result_layout).getVisibility());
    }
}
