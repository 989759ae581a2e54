package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.AccountOrderActivity;
import cn.branonex.drivingtest.ui.NotVipActivity;
import cn.branonex.drivingtest.ui.RecordAsyncActivity;
import cn.branonex.drivingtest.ui.SettingActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.ui.learnPlan.LearnPlanActivity;
import cn.branonex.drivingtest.ui.learning.LeaningSkillActivity;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;
import cn.branonex.drivingtest.ui.question.SelfExamApplyWebAct;
import cn.branonex.drivingtest.ui.question.SelfStraightExamTipsAct;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.syn.SyncManager;

import com.dratetia.support.clwebview.CLWebView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The web group's screens, each opened the way the program opens it and doing its main task. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        // the app's preference objects outlive a test: start each one signed out, with no plan and
        // no licence class chosen
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getCommonPref().putInt("prefs_car_type", -1);
        AppPrefs.getCommonPref().putInt("prefs_study_plan_index", -1);
        AppPrefs.getCommonPref().putString("prefs_study_plan_title", null);
    }

    /** Taps the text as a finger would: the tap lands on the clickable view that holds it. */
    static void tap(Activity activity, String text) {
        android.app.Dialog dialog = Screens.dialog();
        View view = dialog != null ? Screens.find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = Screens.find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** Signs a user in the way the sign-in screens store one. */
    static void signIn(String phone) {
        AppPrefs.getUserPrefs().saveToken("token-7", "refresh-7", System.currentTimeMillis() + 86400000L);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"1007\",\"nick\":\"小李\",\"phone\":\"" + phone + "\"}", UserInfo.class));
    }

    /** A call the page makes through window.CLWebViewBridge.call(link). */
    static void bridge(CLWebView web, String link) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("CLWebViewBridge");
        Method call = bridge.getClass().getDeclaredMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, link);
        Screens.settle(300);
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.abs_title)).getText().toString();
    }

    /** Taps the list row that shows the text, as the list's item click. */
    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.find(row, text) != null) {
                int position = list.getPositionForView(row);
                assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    @Test
    public void webActivityLoadsTheCallersPageAndSharesWhatThePageHandsIt() throws Exception {
        String page = "https://m.example/2020/guide/index.html";
        WebActivity.enter(app, page, true);
        WebActivity activity = next(WebActivity.class);
        CLWebView web = activity.findViewById(R.id.webview);

        // an own page gets the app's common parameters
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?cl_version="));
        assertTrue(loaded, loaded.contains("cl_car_type="));

        // the page names the screen and its menu through the bridge
        bridge(web, "clwebview://ui/setTitle?title=考前须知");
        bridge(web, "clwebview://ui/init?showMenu=1&menu=menu:share:wxMessage,menu:copyUrl");
        assertEquals("考前须知", title(activity));
        Toolbar toolbar = activity.findViewById(R.id.abs_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_more).isVisible());

        // the menu's share asks the page for its share data ...
        toolbar.getMenu().performIdentifierAction(R.id.action_more, 0);
        Screens.settle(300);
        assertEquals("javascript:window.__CL__JSBridge.doShare('','');", shadowOf(web).getLastLoadedUrl());
        // ... which the page hands back; the panel offers just the page's menu entries
        bridge(web, "clwebview://share/doShare?title=考前须知&link=" + page + "#onShared");
        View panel = Screens.dialog().getWindow().getDecorView();
        assertNotNull(Screens.find(panel, "微信"));
        assertNull(Screens.find(panel, "新浪微博"));
        assertNull(Screens.find(panel, "浏览器打开"));
        tap(activity, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The bridge hands the signed-in user to the app's own pages only, not to a page a link leads to. */
    @Test
    public void webActivityGivesTheUserToItsOwnPagesOnly() throws Exception {
        signIn("13800001234");
        WebActivity.enter(app, "https://m.example/2020/guide/index.html", true);
        CLWebView web = next(WebActivity.class).findViewById(R.id.webview);
        Object bridge = shadowOf(web).getJavascriptInterface("CLWebViewBridge");
        Method userInfo = bridge.getClass().getDeclaredMethod("getUserInfo");
        userInfo.setAccessible(true);

        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals("{\"uid\":\"1007\",\"token\":\"token-7\"}", userInfo.invoke(bridge));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/today.html", null);
        assertEquals("{\"uid\":\"\",\"token\":\"\"}", userInfo.invoke(bridge));
    }

    @Test
    public void settingsSignsTheUserOut() {
        signIn("13800001234");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        Screens.settle(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_account_enter).getVisibility());

        assertTrue(Screens.click(activity, "activity_setting_logout"));
        Screens.settle(300);
        assertTrue(Screens.click(activity, activity.getString(R.string.ok)));
        Screens.settle(500);

        assertFalse(LoginUtils.isLogin());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_setting_logout).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountShowsThePhoneAndUnbindsWechat() {
        signIn("13800001234");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        Screens.settle(500);
        assertTrue(Screens.click(settings, "账号管理"));
        AccountOrderActivity activity = next(AccountOrderActivity.class);

        assertEquals("13800001234", ((TextView) activity.findViewById(R.id.user_phone_account)).getText().toString());
        assertEquals("学车的小王", ((TextView) activity.findViewById(R.id.wx_bind_statue)).getText().toString());
        assertTrue(((android.widget.Checkable) activity.findViewById(R.id.switch_wx_bind)).isChecked());

        // turning the switch off asks first, then unbinds on the server
        assertTrue(Screens.click(activity, "switch_wx_bind"));
        Screens.settle(300);
        assertTrue(Screens.click(activity, "确定解绑"));
        Screens.settle(1500);
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.wx_bind_statue)).getText().toString());
    }

    @Test
    public void anUnboundWechatStaysOffWhenTheAccountScreenComesBack() {
        signIn("13800001234");
        ActivityController<AccountOrderActivity> screen = Robolectric.buildActivity(AccountOrderActivity.class).setup();
        Screens.settle(1500);
        assertTrue(Screens.click(screen.get(), "switch_wx_bind"));
        Screens.settle(300);
        assertTrue(Screens.click(screen.get(), "确定解绑"));
        Screens.settle(1500);

        screen.pause().stop().restart().start().resume();
        assertFalse(((android.widget.Checkable) screen.get().findViewById(R.id.switch_wx_bind)).isChecked());
    }

    @Test
    public void messageCenterListsTheCategoriesAndOpensOne() {
        CLMessageCenterActivity.enter(Robolectric.buildActivity(Activity.class).setup().get());
        CLMessageCenterActivity activity = next(CLMessageCenterActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // the four categories of the stand-in data, under the banner
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        clickRow(list, "系统消息");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("type", -1));
    }

    @Test
    public void selfExamBookingOpensTheBookingPageInLandscape() {
        SelfStraightExamTipsAct tips = Robolectric.buildActivity(SelfStraightExamTipsAct.class).setup().get();
        Screens.settle(300);
        assertTrue(Screens.click(tips, "appoint_exam"));
        SelfExamApplyWebAct activity = next(SelfExamApplyWebAct.class);

        assertEquals("立即预约", title(activity));
        CLWebView web = activity.findViewById(R.id.webview);
        assertEquals("http://sh.122.gov.cn/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.landscape_tips_view).getVisibility());

        // once the web view reports the page loaded the rotate tip goes, and after 3 s the user may rotate freely
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Screens.settle(1600);
        assertEquals(View.GONE, activity.findViewById(R.id.landscape_tips_view).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void notVipShowsTheVipIntroductionUntilAPurchaseCloses() {
        AppPrefs.getCommonPref().putInt("prefs_car_type", 1); // a small car, chosen at the first start
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipCourseActivity.enter(host, 1, "科一主入口", 0, "", "");
        NotVipActivity activity = next(NotVipActivity.class);

        CLWebView web = activity.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://vip.example/2019/vipintro/index.html?course=1&cl_version="));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_PAY_SUCCESS_CLOSE_SOME_ACTIVITY"));
        Screens.settle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheVipIntroductionOffersItsPopUpOnceAndThenLeaves() {
        AppPrefs.getCommonPref().putInt("prefs_car_type", 1);
        AppPrefs.common().putString("vipkc_intro_back_popup", "{\"jump_url\":\"https://vip.example/2019/vipintro/index.html\"}");
        AppPrefs.common().putString("vip_no_pay_dialog_time", "0-0");
        VipCourseActivity.enter(Robolectric.buildActivity(Activity.class).setup().get(), 1, "科一主入口", 0, "", "");
        NotVipActivity activity = next(NotVipActivity.class);
        VipSubjectStageAgent.getInstance().stage = 1;
        CLWebView web = activity.findViewById(R.id.webview);

        // back on the page's first view, and the page does not hold it
        activity.onBackPressed();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        Screens.settle(200);
        assertFalse(activity.isFinishing());
        tap(activity, "以后再说");

        activity.onBackPressed();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        Screens.settle(200);
        assertTrue(activity.isFinishing());
        AppPrefs.common().putString("vipkc_intro_back_popup", "");
        VipSubjectStageAgent.clear();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void recordSyncMergesTheServersRecordsAndShowsThem() {
        signIn("13800001234");
        RecordAsyncActivity activity = Robolectric.buildActivity(RecordAsyncActivity.class,
                new Intent(app, RecordAsyncActivity.class)).setup().get();
        Screens.settle(1500);
        assertEquals("最近同步 06月01日 08:40", ((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString());

        assertTrue(Screens.click(activity, "record_async_ll"));
        Screens.settle(1500);

        // the stand-in server's records: subject 1 has two wrong answers and one favourite
        View mistakes = (View) Screens.find(activity.findViewById(R.id.record_async_recycler), "我的错题")
                .getParent().getParent();
        assertEquals("2题", ((TextView) mistakes.findViewById(R.id.study_async_item4_tv2)).getText().toString());
        View favourites = (View) Screens.find(activity.findViewById(R.id.record_async_recycler), "我的收藏")
                .getParent().getParent();
        assertEquals("1题", ((TextView) favourites.findViewById(R.id.study_async_item4_tv2)).getText().toString());
    }

    @Test
    public void theFullSyncStillUploadsWhenTheRecordScreenClosesDuringIt() {
        signIn("13800001234");
        ActivityController<RecordAsyncActivity> screen = Robolectric.buildActivity(RecordAsyncActivity.class,
                new Intent(app, RecordAsyncActivity.class)).setup();
        SyncManager.getInstance(app).sync();
        screen.destroy();
        Screens.settle(1500);
        // the upload's success stamps the sync time
        assertTrue(AppPrefs.getUserPrefs().getLong("sync_last_time", 0L) > 0);
    }

    @Test
    public void learnPlanJoinsTheChosenPlan() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        Screens.settle(300);
        assertTrue(Screens.click(settings, "activity_setting_alarm"));
        LearnPlanActivity activity = next(LearnPlanActivity.class);

        assertTrue(Screens.click(activity, "activity_learn_cartoon2"));
        Screens.settle(300);
        assertEquals("我要参加", ((TextView) activity.findViewById(R.id.activity_learn_plan_btn)).getText().toString());
        assertTrue(Screens.click(activity, "activity_learn_plan_btn_bg"));
        Screens.settle(300);

        assertEquals(1, AppPrefs.getCommonPref().getInt("prefs_study_plan_index", -1));
        assertEquals(((TextView) activity.findViewById(R.id.activity_learn_cartoon2_title)).getText().toString(),
                AppPrefs.getCommonPref().getString("prefs_study_plan_title", ""));
        assertEquals("去练习", ((TextView) activity.findViewById(R.id.activity_learn_plan_btn)).getText().toString());
    }

    @Test
    public void skillListOpensATipInTheWebScreen() {
        LeaningSkillActivity.enter(Robolectric.buildActivity(Activity.class).setup().get(), 2);
        LeaningSkillActivity activity = next(LeaningSkillActivity.class);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(activity.getResources().getStringArray(R.array.ke_two).length, list.getAdapter().getCount());

        clickRow(list, "侧方停车");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("侧方停车", opened.getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals("https://links.example/url/ke2/cefangtingche", opened.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals(2, opened.getIntExtra(WebActivity.EXTRA_SUBJECT, 0));
    }
}
