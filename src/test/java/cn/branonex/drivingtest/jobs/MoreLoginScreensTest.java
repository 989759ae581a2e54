package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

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
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.LoginWithCodeActivity;
import cn.branonex.drivingtest.utils.LoginUtils;

/** Signing in with an SMS code, and binding a phone to the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class MoreLoginScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getCommonPref().putString("login_phone_userfull", "");
    }

    @After
    public void forget() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    static LoginWithCodeActivity open(Intent intent) {
        LoginWithCodeActivity activity = Robolectric.buildActivity(LoginWithCodeActivity.class, intent).setup().get();
        Screens.settle(300);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void agree(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox_user)).setChecked(true);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle(1000);
    }

    @Test
    public void rightCodeSignsInAndWrongOrMissingOnesAreRefused() {
        LoginWithCodeActivity activity = open(new Intent());
        assertEquals("验证码登录", activity.getTitle().toString());
        type(activity, R.id.login_phone, "13800000000");
        tap(activity, R.id.login_send);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.login_send).isEnabled());

        tap(activity, R.id.login_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.login_code, "111111");
        tap(activity, R.id.login_submit);
        assertEquals("请先同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        agree(activity);
        tap(activity, R.id.login_submit);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLogin());

        type(activity, R.id.login_code, "246810");
        tap(activity, R.id.login_submit);
        assertTrue(LoginUtils.isLogin());
        assertEquals("880001", AppPrefs.getUserPrefs().getUserInfo().getUid());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aShortPhoneNumberIsRefusedBeforeAnyCodeIsSent() {
        LoginWithCodeActivity activity = open(new Intent());
        type(activity, R.id.login_phone, "1380000");
        tap(activity, R.id.login_send);
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.login_send).isEnabled());
    }

    @Test
    public void signedInUserWithoutAPhoneBindsOneUnlessItIsRegistered() {
        VipScreensTest.signIn();
        UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
        user.setPhone("");
        AppPrefs.getUserPrefs().saveUserInfo(user);
        Activity from = PracticeScreensTest.from();
        assertFalse(LoginUtils.checkBindPhone(from));
        LoginWithCodeActivity activity = open(shadowOf(from).getNextStartedActivity());
        assertEquals("验证手机号码", activity.getTitle().toString());
        agree(activity);
        type(activity, R.id.login_code, "246810");

        type(activity, R.id.login_phone, "13900000000");
        tap(activity, R.id.login_submit);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.login_phone, "13700000000");
        tap(activity, R.id.login_submit);
        assertEquals("13700000000", AppPrefs.getUserPrefs().getUserInfo().getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phonesSignedInWithBeforeAreOfferedWhileTyping() {
        AppPrefs.getCommonPref().putString("login_phone_userfull", "13800000000,13700000000");
        LoginWithCodeActivity activity = open(new Intent());
        assertEquals("13700000000", ((EditText) activity.findViewById(R.id.login_phone)).getText().toString());
        type(activity, R.id.login_phone, "1380");
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.login_phone_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
