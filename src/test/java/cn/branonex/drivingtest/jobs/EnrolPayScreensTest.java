package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.EnrolScreensTest.enteredBy;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.open;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.tap;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.apply.Order;
import cn.branonex.drivingtest.ui.apply.ApplyFailedActivity;
import cn.branonex.drivingtest.ui.apply.ApplyPayActivity;

/** The pay screen of a sign-up order, with its coupon list and the page of a failed payment. */
@RunWith(RobolectricTestRunner.class)
public class EnrolPayScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
        enableAgain.setAccessible(true);
        ((Runnable) enableAgain.get(null)).run();
    }

    private static ApplyPayActivity openPay() throws Exception {
        Order order = new Gson().fromJson("{\"id\":\"D200\"}", Order.class);
        return open(enteredBy(host -> ApplyPayActivity.enter(host, order)));
    }

    @Test
    public void theOrderIsPricedWithItsServiceAndBestCouponAndAnUnpaidPaymentOpensTheFailurePage() throws Exception {
        ApplyPayActivity pay = openPay();
        // 5600, the coupon of 300 capped at the class's 200, and the first service not yet bought (299)
        assertEquals("待支付：¥5699", text(pay, R.id.apply_class_pay_price));
        assertEquals("立减200元", text(pay, R.id.apply_class_pay_coupon));
        assertEquals("预付500元先抢名额", text(pay, R.id.apply_yuyue_desc));
        ListView services = pay.findViewById(R.id.pay_serves_list);
        assertEquals(1, services.getAdapter().getCount());
        assertTrue(pay.findViewById(R.id.apply_class_pay_identify_container).isShown());
        tap(pay, "apply_class_pay_go");
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        ((TextView) pay.findViewById(R.id.apply_class_identify_et)).setText("110105199001011");
        tap(pay, "apply_class_pay_go");
        Screens.settle(1500);
        assertEquals("支付失败：-1,支付不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ApplyFailedActivity.class.getName(), next.getComponent().getClassName());
        Activity failed = open(next);
        assertEquals("支付未完成，订单尚未支付", text(failed, R.id.ui1_info_title));
        tap(failed, "重新支付");
        assertEquals(ApplyPayActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherCouponAndDroppingTheServiceChangeTheAmountDue() throws Exception {
        ApplyPayActivity pay = openPay();
        tap(pay, "apply_class_pay_coupon_container");
        Activity coupons = open(shadowOf(pay).getNextStartedActivity());
        ListView list = coupons.findViewById(R.id.ui1_list);
        assertEquals(3, list.getAdapter().getCount());
        android.view.View row = Screens.find(coupons.getWindow().getDecorView(), "新人券  立减100元");
        list.performItemClick(row, 0, 0);
        Screens.settle(800);
        assertTrue(coupons.isFinishing());
        assertEquals("立减100元", text(pay, R.id.apply_class_pay_coupon));
        assertEquals("待支付：¥5799", text(pay, R.id.apply_class_pay_price));
        ListView services = pay.findViewById(R.id.pay_serves_list);
        services.getChildAt(0).findViewById(R.id.apply_services_container).performClick();
        Screens.settle(300);
        assertEquals("待支付：¥5500", text(pay, R.id.apply_class_pay_price));
        assertFalse(pay.findViewById(R.id.apply_class_pay_identify_container).isShown());
    }

    @Test
    public void payingTheDepositOnlyAndAGiftCouponChangeWhatIsDue() throws Exception {
        ApplyPayActivity pay = openPay();
        EnrolScreensTest.touch(pay.findViewById(R.id.mViewSwitch), 0.5f);
        Screens.settle(300);
        // the deposit 500 less the coupon capped at 200, and the service 299
        assertEquals("待支付：¥599", text(pay, R.id.apply_class_pay_price));
        tap(pay, "apply_class_pay_coupon_container");
        Activity coupons = open(shadowOf(pay).getNextStartedActivity());
        ListView list = coupons.findViewById(R.id.ui1_list);
        list.performItemClick(null, 2, 2);
        Screens.settle(800);
        // a gift coupon takes nothing off
        assertEquals("赠送学车包", text(pay, R.id.apply_class_pay_coupon));
        assertEquals("待支付：¥799", text(pay, R.id.apply_class_pay_price));
    }
}
