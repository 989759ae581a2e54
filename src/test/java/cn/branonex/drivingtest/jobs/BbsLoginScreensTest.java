package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.bbs.login.DefaultAvatarActivity;
import cn.branonex.drivingtest.ui.bbs.login.FillUserInfose;
import cn.branonex.drivingtest.ui.bbs.login.FindBackPasswdOne;
import cn.branonex.drivingtest.ui.bbs.login.FindBackPasswdTwo;
import cn.branonex.drivingtest.ui.bbs.login.LoginActivity;
import cn.branonex.drivingtest.ui.bbs.login.LoginMainActivity;
import cn.branonex.drivingtest.ui.bbs.login.Register1Activity;
import cn.branonex.drivingtest.ui.bbs.login.Register2Activity;

/** The forum's own sign-in and sign-up screens, from the login entry screen on. */
@RunWith(RobolectricTestRunner.class)
public class BbsLoginScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Starts the activity the app last asked to start, with the app's own intent. */
    private <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(300);
        return activity;
    }

    @Test
    public void phoneLoginSignsInAndClosesTheLoginScreens() {
        LoginMainActivity entry = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        assertTrue(Screens.click(entry, "手机号登录"));
        LoginActivity login = startNext(LoginActivity.class);

        type(login, R.id.phone_et, "13800000000");
        type(login, R.id.passwd_et, "abc123");
        assertTrue(Screens.click(login, "login_btn"));
        Screens.settle(2000);

        assertTrue(AppPrefs.getUserPrefs().isLogin());
        assertEquals("ac_7f3e2b9d1c4a", AppPrefs.getUserPrefs().getToken());
        assertEquals("学车的小王", AppPrefs.getUserPrefs().getUserInfo().getNick());
        assertTrue(login.isFinishing());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theMainScreensUserTabShowsTheNameOnceSignedIn() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", null), true);
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        ActivityController<SlidingMainActivity> main = Robolectric.buildActivity(SlidingMainActivity.class,
                new Intent(app, SlidingMainActivity.class).putExtra("extra_is_click_jump", false)).setup();
        Screens.settle(1500);
        assertTrue(Screens.click(main.get(), "bottomTabLayout5"));
        Screens.settle(1000);
        TextView name = main.get().findViewById(R.id.user_name);
        assertEquals("点击登录", name.getText().toString());

        main.pause().stop();
        LoginMainActivity entry = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        Screens.click(entry, "手机号登录");
        LoginActivity login = startNext(LoginActivity.class);
        type(login, R.id.phone_et, "13800000000");
        type(login, R.id.passwd_et, "abc123");
        Screens.click(login, "login_btn");
        Screens.settle(2000);
        main.restart().start().resume();
        Screens.settle(500);

        assertEquals("学车的小王", name.getText().toString());
        // left, its pages hear no licence class changed in a later test
        main.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_et, "13800000000");
        type(login, R.id.passwd_et, "abc999");
        Screens.click(login, "login_btn");
        Screens.settle(2000);

        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getUserPrefs().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpChecksThePhoneRegistersAndAsksForTheProfile() {
        LoginMainActivity entry = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        Screens.click(entry, "注册新账号");
        Register1Activity step1 = startNext(Register1Activity.class);
        type(step1, R.id.phone_number, "13912345678");
        Screens.click(step1, "下一步");
        Screens.settle(1500);
        Register2Activity step2 = startNext(Register2Activity.class);
        assertEquals("13912345678", ((TextView) step2.findViewById(R.id.register_phone)).getText().toString());

        type(step2, R.id.register_code, "246810");
        type(step2, R.id.register_name, "新学员");
        type(step2, R.id.register_pwd, "pass1234");
        Screens.click(step2, "register_submit");
        Screens.settle(1500);

        Intent fill = shadowOf(app).getNextStartedActivity();
        assertEquals(FillUserInfose.class.getName(), fill.getComponent().getClassName());
        assertEquals("13912345678", fill.getStringExtra(FillUserInfose.TAG_PHONE_NUM));
        assertEquals("pass1234", fill.getStringExtra(FillUserInfose.TAG_PASSWD_MIMA));
        assertEquals("新学员", fill.getStringExtra(FillUserInfose.TAG_NICKNAME));
    }

    @Test
    public void profileStepSubmitsAvatarSexAndCityAndSignsIn() {
        Intent intent = new Intent(app, FillUserInfose.class).putExtra(FillUserInfose.TAG_PHONE_NUM, "13912345678")
                .putExtra(FillUserInfose.TAG_PASSWD_MIMA, "pass1234").putExtra(FillUserInfose.TAG_NICKNAME, "新学员");
        FillUserInfose fill = Robolectric.buildActivity(FillUserInfose.class, intent).setup().get();
        assertEquals("男", ((TextView) fill.findViewById(R.id.label_sex_tv)).getText().toString());

        Screens.click(fill, "person_icon");
        assertTrue(Screens.click(fill, "设计师作品"));
        Intent avatars = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultAvatarActivity.class.getName(), avatars.getComponent().getClassName());
        shadowOf(fill).receiveResult(avatars, Activity.RESULT_OK, new Intent().putExtra("domain", "https://img.example/").putExtra("pic", "avatar/a3.png"));
        Screens.click(fill, "profile_fill_city");
        Intent cityList = shadowOf(app).getNextStartedActivity();
        shadowOf(fill).receiveResult(cityList, Activity.RESULT_OK, new Intent().putExtra("tag_city_id", "110100")
                .putExtra("tag_city_name", "北京市").putExtra("tag_province_name", "北京"));
        assertEquals("北京 北京市", ((TextView) fill.findViewById(R.id.label_city_tv)).getText().toString());

        assertTrue(shadowOf(fill).clickMenuItem(R.id.menu_done));
        Screens.settle(2000);

        assertTrue(AppPrefs.getUserPrefs().isLogin());
        assertTrue(fill.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, "忘记密码？");
        FindBackPasswdOne step1 = startNext(FindBackPasswdOne.class);
        type(step1, R.id.find_pwd_phone_input, "13800000000");
        Screens.click(step1, "下一步");
        FindBackPasswdTwo step2 = startNext(FindBackPasswdTwo.class);
        Screens.settle(1000);
        assertFalse(step2.findViewById(R.id.find_pwd_code_resend).isEnabled());

        type(step2, R.id.find_pwd_code, "246810");
        type(step2, R.id.find_pwd_pwd, "newpass1");
        Screens.click(step2, "提交");
        Screens.settle(2000);

        assertTrue(AppPrefs.getUserPrefs().isLogin());
        assertTrue(step2.isFinishing());
        assertTrue(step1.isFinishing());
        assertTrue(login.isFinishing());
    }
}
