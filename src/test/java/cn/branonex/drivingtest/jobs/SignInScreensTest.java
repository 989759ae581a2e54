package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.ChooseLoginChannelActivity;
import cn.branonex.drivingtest.ui.LoginWithCodeActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.OauthManager;

/** The sign-in channel screen, opened where a screen needs a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    /** The sign-in screen as a screen that needs an account opens it. */
    static ChooseLoginChannelActivity signInScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginUtils.checkLogin(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChooseLoginChannelActivity.class.getName(), intent.getComponent().getClassName());
        ChooseLoginChannelActivity screen = Robolectric.buildActivity(ChooseLoginChannelActivity.class, intent).setup().get();
        Screens.settle(300);
        return screen;
    }

    /** WeChat's answer to the sign-in, traded at the app's server as the screen does with the code it gets. */
    static void weChatAnswers(ChooseLoginChannelActivity screen, String code) {
        OauthManager.getInstance().addLoginCallback(screen);
        OauthManager.getInstance().requestLogin("1", code, 1);
        Screens.settle(1500);
    }

    /** The text of the last toast, also when it shows its own view (as the util library's toasts do). */
    static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.view.View text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString() : null;
    }

    @Test
    public void weChatSignInStoresTheAccountAndCloses() {
        List<Intent> signedIn = SchoolsScreensTest.broadcasts("receiver_login_success");
        ChooseLoginChannelActivity screen = signInScreen();
        // without the WeChat app the tap is refused, and the buttons stay usable
        CommentScreensTest.click(screen, "login_submit_wx");
        assertEquals("微信未安装", toastText());

        weChatAnswers(screen, "wx_ok");
        assertTrue(AppPrefs.getUserPrefs().isLogin());
        assertEquals(1, AppPrefs.getInstance().getLoginMode());
        assertEquals(1, signedIn.size());
        assertTrue(screen.isFinishing());

        // the next time, the last channel is marked
        AppPrefs.getUserPrefs().clear();
        assertEquals("微信登录（上次登录）", ((android.widget.Button) signInScreen()
                .findViewById(cn.branonex.drivingtest.R.id.login_submit_wx)).getText().toString());
    }

    @Test
    public void weChatAccountWithoutAPhoneGoesOnToBindOne() {
        ChooseLoginChannelActivity screen = signInScreen();
        weChatAnswers(screen, "wx_no_phone");
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginWithCodeActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("oa_wx_3f7a1c", OauthManager.getInstance().token);
        assertFalse(AppPrefs.getUserPrefs().isLogin());
    }

    @Test
    public void aBlockedAccountIsToldHowToAppeal() {
        ChooseLoginChannelActivity screen = signInScreen();
        weChatAnswers(screen, "wx_banned");
        assertNotNull(Screens.dialog());
        assertTrue(Screens.find(Screens.dialog().getWindow().getDecorView(), "去申诉") != null);
        assertFalse(AppPrefs.getUserPrefs().isLogin());
    }

    @Test
    public void phoneSignInOpensTheCodeScreenAndBackCancels() {
        List<Intent> cancelled = SchoolsScreensTest.broadcasts("receiver_login_cancel");
        ChooseLoginChannelActivity screen = signInScreen();
        CommentScreensTest.click(screen, "login_submit_phone");
        Intent code = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginWithCodeActivity.class.getName(), code.getComponent().getClassName());

        screen.onBackPressed();
        Screens.settle(200);
        assertEquals(1, cancelled.size());
        assertTrue(screen.isFinishing());
    }
}
