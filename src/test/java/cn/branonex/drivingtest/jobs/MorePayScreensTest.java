package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratetia.clpay.sdk.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.ui.NoGgPayActivity;

/** Buying the ad-free service: sign-in first, and the pay stand-in answers unpaid unless a test says paid. */
@RunWith(RobolectricTestRunner.class)
public class MorePayScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @After
    public void forget() {
        PayManager.answerPaidForTest(false);
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    static NoGgPayActivity open() {
        NoGgPayActivity activity = Robolectric.buildActivity(NoGgPayActivity.class, new Intent()).setup().get();
        Screens.settle(1000);
        return activity;
    }

    static void tap(NoGgPayActivity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle(1000);
    }

    @Test
    public void signedOutBuyerIsSentToSignInFirst() {
        NoGgPayActivity activity = open();
        tap(activity, R.id.wechatPayLayout);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity", started.getComponent().getClassName());
    }

    @Test
    public void orderIsPaidOnlyWhenThePayServiceSaysSo() {
        VipScreensTest.signIn();
        NoGgPayActivity activity = open();
        tap(activity, R.id.aliPayLayout);
        assertEquals("支付失败：-1,支付不可用", ShadowToast.getTextOfLatestToast());
        assertNull(AppPrefs.getUserPrefs().getString("prefs_no_gg_status", null));

        PayManager.answerPaidForTest(true);
        tap(activity, R.id.wechatPayLayout);
        assertTrue(AppPrefs.getUserPrefs().getString("prefs_no_gg_status", "").contains("\"status\":1"));
        assertTrue(Screens.click(activity, "朕知道了"));
        Screens.settle(300);
        assertTrue(activity.isFinishing());
    }
}
