package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.BbsLoginScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.login.FillUserInfose;
import cn.branonex.drivingtest.ui.bbs.login.FindBackPasswdTwo;
import cn.branonex.drivingtest.ui.bbs.login.LoginActivity;
import cn.branonex.drivingtest.ui.bbs.login.Register1Activity;
import cn.branonex.drivingtest.ui.bbs.login.Register2Activity;
import cn.branonex.drivingtest.utils.pref.CommonPrefManager;
import stubserver.StubServer;

/** What the sign-in and sign-up screens refuse before or after asking the server. */
@RunWith(RobolectricTestRunner.class)
public class BbsLoginRulesTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginChecksPhoneThenFormatThenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, "login_btn");
        assertEquals("输入号码为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "12345");
        Screens.click(login, "login_btn");
        assertEquals("输入号码格式不对", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000000");
        Screens.click(login, "login_btn");
        assertEquals("输入密码为空", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getUserPrefs().isLogin());
    }

    @Test
    public void aLoginThatCannotReachTheServerClosesItsDialogAndSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_et, "13800000000");
        type(login, R.id.passwd_et, "abc123");
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        try {
            Screens.click(login, "login_btn");
            Screens.settle(1500);
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }

        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.dialog());
        assertFalse(AppPrefs.getUserPrefs().isLogin());
    }

    @Test
    public void aNumberThatHasAnAccountCannotSignUpAgain() {
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        type(step1, R.id.phone_number, "13800000000");
        Screens.click(step1, "下一步");
        Screens.settle(1500);

        assertEquals("校验手机号码失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(step1.findViewById(R.id.phone_number_action).isEnabled());
    }

    @Test
    public void signUpWithAWrongCodeIsRefusedAndMayBeRetried() {
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class,
                new Intent(app, Register2Activity.class).putExtra(Register2Activity.TAG_PHONE_NUM, "13912345678")).setup().get();
        type(step2, R.id.register_code, "111111");
        type(step2, R.id.register_name, "A");
        type(step2, R.id.register_pwd, "pass1234");
        Screens.click(step2, "register_submit");
        assertEquals("昵称格式不对", ShadowToast.getTextOfLatestToast());

        type(step2, R.id.register_name, "新学员");
        Screens.click(step2, "register_submit");
        Screens.settle(1500);
        assertEquals("注册失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(step2.findViewById(R.id.register_submit).isEnabled());
    }

    @Test
    public void aCodeAskedForMinutesAgoMayBeAskedForAgain() {
        CommonPrefManager.putValue(app, CommonPrefManager.LAST_VERIFY_CODE_TIME, System.currentTimeMillis() - 3 * 60000);
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class,
                new Intent(app, Register2Activity.class).putExtra(Register2Activity.TAG_PHONE_NUM, "13912345678")).setup().get();
        assertTrue(step2.findViewById(R.id.register_code_resend).isEnabled());
    }

    @Test
    public void profileStepAsksForAnAvatarFirst() {
        FillUserInfose fill = Robolectric.buildActivity(FillUserInfose.class).setup().get();
        assertTrue(shadowOf(fill).clickMenuItem(R.id.menu_done));
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());
    }

    @Test
    public void passwordResetChecksTheCodeBeforeThePassword() {
        FindBackPasswdTwo reset = Robolectric.buildActivity(FindBackPasswdTwo.class,
                new Intent(app, FindBackPasswdTwo.class).putExtra(FindBackPasswdTwo.TAG_PASSWD_PHONE_NUM, "13800000000")).setup().get();
        type(reset, R.id.find_pwd_code, "12345a");
        type(reset, R.id.find_pwd_pwd, "x");
        Screens.click(reset, "提交");
        assertEquals("输入验证码格式不对", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.find_pwd_code, "111111");
        type(reset, R.id.find_pwd_pwd, "newpass1");
        Screens.click(reset, "提交");
        Screens.settle(1500);
        assertEquals("修改密码失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getUserPrefs().isLogin());
    }
}
