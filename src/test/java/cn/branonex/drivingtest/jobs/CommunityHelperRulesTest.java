package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.clchelunhelper.utils.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import cn.branonex.drivingtest.Screens;

/** The community helpers' rules: the sign-in gate the library's screens go through. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHelperRulesTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void signInGateGoesOnAtOnceWhenSignedInElseAfterTheAppsSignIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger passed = new AtomicInteger();
        LoginUtils.LoginCallback onPass = passed::incrementAndGet;

        assertFalse(LoginUtils.isLogin(activity, onPass));
        assertEquals(0, passed.get());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity", login.getComponent().getClassName());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcastSync(new Intent("receiver_login_success"));
        broadcasts.sendBroadcastSync(new Intent("receiver_login_success"));
        assertEquals(1, passed.get());

        CommunityScreensTest.signIn();
        assertTrue(LoginUtils.isLogin(activity, onPass));
        assertEquals(2, passed.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
