package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.clpay.sdk.PayManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.Coupon.MyOrderActivity;
import cn.branonex.drivingtest.ui.Coupon.RegisterConfirmActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.ui.vip.OpenVipActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.IdCardUtil;
import cn.branonex.drivingtest.utils.StringUtils;

/** The rules the pay screens rest on: ID numbers, prices, and what a package's state allows. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Test
    public void idNumbersAreCheckedByTheirCheckCharacter() {
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("11010519491231002x"));
        assertFalse(IdCardUtil.isValid("110105194912310021"));
        assertTrue(IdCardUtil.isValid("110105491231002"));
        assertFalse(IdCardUtil.isValid("1101051949123100"));
        assertFalse(IdCardUtil.isValid(null));
    }

    @Test
    public void pricesShowWithoutTrailingZeros() {
        assertEquals("199", StringUtils.formatPrice(199f));
        assertEquals("89.5", StringUtils.formatPrice(89.5f));
        assertEquals("100", StringUtils.formatPrice(100f));
        assertEquals("¥0.1", StringUtils.formatMoney(0.1f));
    }

    @Test
    public void aBoughtInsuranceCannotBeBoughtAgain() {
        Activity host = PayScreensTest.host();
        ValuePackageDetailActivity.enter(host, "o5001", "vp3");
        Activity detail = PayScreensTest.open(PayScreensTest.next(host));

        TextView submit = detail.findViewById(R.id.vp_submit);
        assertEquals("已购买", submit.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void inSelectModeThePackageIsReportedAndNoOrderIsMade() {
        Activity host = PayScreensTest.host();
        ValuePackageDetailActivity.enter(host, "o5001", "vp1", 0);
        Activity detail = PayScreensTest.open(PayScreensTest.next(host));
        List<String> chosen = new ArrayList<>();
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chosen.add(intent.getStringExtra(ValuePackageDetailActivity.EXTRA_SERVICE_ID));
            }
        }, new IntentFilter("cn.branonex.drivingtest.ACTION_CHECKED_SERVICE_ACTION"));

        assertEquals("购买", ((TextView) detail.findViewById(R.id.vp_submit)).getText().toString());
        assertTrue(Screens.click(detail, "vp_submit"));
        Screens.settle(300);

        assertEquals(List.of("vp1"), chosen);
        assertTrue(detail.isFinishing());
        assertNull(PayScreensTest.next(detail));
    }

    static Activity signedInAs(String uid) {
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getUserPrefs().saveToken("ac_token_" + uid, "rf_token_" + uid, System.currentTimeMillis() / 1000 + 86400);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson("{\"uid\":\"" + uid + "\"}", UserInfo.class));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signedOut() {
        AppPrefs.getUserPrefs().clear();
    }

    @Test
    public void aFailedSignUpCannotBeCancelledButIsStartedAgainFromTheSignUpTab() {
        Activity host = signedInAs("880002");
        MyOrderActivity.start(host);
        Activity order = PayScreensTest.open(shadowOf(host).getNextStartedActivity());
        assertEquals("招生员报价", ((TextView) order.findViewById(R.id.someone_bj_price)).getText().toString());
        assertNull(Screens.find(order.getWindow().getDecorView(), "cance_order"));

        assertTrue(Screens.click(order, "restart_select_btn"));
        Intent confirm = shadowOf(order).getNextStartedActivity();
        assertEquals(RegisterConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(RegisterConfirmActivity.class, confirm).setup().get();
        assertTrue(Screens.click(again, "去选择驾校"));
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(SlidingMainActivity.DESTINATION_TAB_SIGN, main.getStringExtra(SlidingMainActivity.EXTRA_DESTINATION));
    }

    @Test
    public void aPaidVipCourseTakesTheBuyerToTheCourse() {
        Activity host = signedInAs("880001");
        OpenVipActivity.startCourse(host, 1);
        Activity vip = PayScreensTest.open(shadowOf(host).getNextStartedActivity());
        PayManager.answerPaidForTest(true);
        try {
            assertTrue(Screens.click(vip, "ll_alipay"));
            Screens.settle(1500);
        } finally {
            PayManager.answerPaidForTest(false);
        }
        Intent course = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("courseType", 0));
    }
}
