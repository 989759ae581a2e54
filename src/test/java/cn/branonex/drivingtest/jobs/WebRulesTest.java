package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.AccountOrderActivity;
import cn.branonex.drivingtest.ui.RecordAsyncActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.ui.learnPlan.LearnPlanActivity;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;

import com.dratetia.support.clwebview.CLWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and failure paths the web group's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    private static final String LOGIN_SCREEN = "cn.branonex.drivingtest.ui.ChooseLoginChannelActivity";

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getCommonPref().putInt("prefs_study_plan_index", -1);
        AppPrefs.getCommonPref().putString("prefs_study_plan_title", null);
    }

    private WebActivity openPage(String url) {
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_URL, url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Screens.settle(300);
        return activity;
    }

    private static CLWebView web(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void webPageGetsTheTokenOnlyWhenItAsksAndASignedInUserHasOne() {
        String page = "https://partner.example/exam/signup?cl_needtoken=1";
        assertEquals(page, shadowOf(web(openPage(page))).getLastLoadedUrl());

        WebScreensTest.signIn("13800001234");
        // the token goes to the app's own pages only, not to another host's page that asks for it
        assertEquals(page, shadowOf(web(openPage(page))).getLastLoadedUrl());
        String own = shadowOf(web(openPage("https://m.example/exam/signup?cl_needtoken=1"))).getLastLoadedUrl();
        assertTrue(own, own.contains("ac_token=token-7"));
        assertEquals("https://partner.example/exam/signup", shadowOf(web(openPage("https://partner.example/exam/signup"))).getLastLoadedUrl());

        // without an address there is nothing to show
        assertTrue(openPage("").isFinishing());
    }

    @Test
    public void webPageLoginWaitsForTheSignInThenAnswersThePage() throws Exception {
        WebActivity activity = openPage("https://m.example/2020/guide/index.html");
        WebScreensTest.bridge(web(activity), "clwebview://user/login#onLogin");
        assertEquals(LOGIN_SCREEN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the sign-in screen stores the account and tells the app
        WebScreensTest.signIn("13800001234");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_login_success"));
        Screens.settle(300);
        String answer = shadowOf(web(activity)).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("window['onLogin']"));
        assertTrue(answer, answer.contains("\"uid\":\"1007\"") && answer.contains("\"token\":\"token-7\"")
                && answer.contains("\"nickname\":\"小李\""));
    }

    @Test
    public void webPageThatCannotBeReachedShowsTheErrorPageUntilRetried() {
        WebActivity activity = openPage("https://m.example/2020/guide/index.html");
        CLWebView web = web(activity);
        View errorPage = activity.findViewById(R.id.error_page_layout);

        // other errors leave the page as it is; a host that cannot be found shows the error page
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", "https://m.example/");
        assertEquals(View.GONE, errorPage.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.example/");
        assertEquals(View.VISIBLE, errorPage.getVisibility());

        assertTrue(Screens.click(activity, "error_refresh_btn"));
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aPhoneLinkOfThePageGoesToTheDialler() {
        WebActivity activity = openPage("https://m.example/2020/guide/index.html");
        CLWebView web = web(activity);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        // no dialler is installed here
        assertEquals("没有找到电话程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkedPageIsGivenOnlyAScriptOfTheAppsOwnHosts() {
        String own = scriptAfterLink("https://m.example/js/quiz.js");
        assertTrue(own, own.contains("m.example") && own.contains("quiz.js"));
        assertEquals(null, scriptAfterLink("https://partner.example/quiz.js"));
    }

    /** Follows a page's link that asks for the script, and what the opened page runs once it has its title. */
    private String scriptAfterLink(String script) {
        CLWebView web = web(openPage("https://m.example/2020/guide/index.html"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://partner.example/quiz?cl_in_jsurl=" + script);
        CLWebView opened = web(Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
        shadowOf(opened).getWebChromeClient().onReceivedTitle(opened, "答题");
        return shadowOf(opened).getLastEvaluatedJavascript();
    }

    @Test
    public void closingTheSharePanelWithoutAChoiceTellsThePage() throws Exception {
        WebActivity activity = openPage("https://m.example/2020/guide/index.html");
        WebScreensTest.bridge(web(activity), "clwebview://share/doShare?title=考前须知&link=https://m.example/2020/guide/index.html#onShared");
        assertTrue(Screens.click(activity, "取消"));
        Screens.settle(300);
        String answer = shadowOf(web(activity)).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("window['onShared']") && answer.contains("\"share_status\":\"0\""));
    }

    @Test
    public void messagesOfTheAccountSendASignedOutUserToSignIn() {
        CLMessageCenterActivity.enter(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        CLMessageCenterActivity activity = Robolectric.buildActivity(CLMessageCenterActivity.class, intent).setup().get();
        Screens.settle(1500);
        ListView list = activity.findViewById(R.id.list_view);

        WebScreensTest.clickRow(list, "福利中心");
        assertEquals(LOGIN_SCREEN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        WebScreensTest.signIn("13800001234");
        WebScreensTest.clickRow(list, "福利中心");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra(MessageActivity.EXTRA_TYPE, -1));
    }

    @Test
    public void openingACategoryClearsItsBadge() {
        CLMessageCenterActivity.enter(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        CLMessageCenterActivity activity = Robolectric.buildActivity(CLMessageCenterActivity.class, intent).setup().get();
        Screens.settle(1500);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("2", badgeOf(list, "学车推荐").getText().toString());

        WebScreensTest.clickRow(list, "学车推荐");
        Screens.settle(300);
        assertEquals(View.GONE, badgeOf(list, "学车推荐").getVisibility());
    }

    private static TextView badgeOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.find(row, title) != null) {
                return row.findViewById(R.id.number_view);
            }
        }
        throw new AssertionError("no row shows " + title);
    }

    @Test
    public void unbindingWechatNeedsConfirmation() {
        WebScreensTest.signIn("13800001234");
        AccountOrderActivity activity = Robolectric.buildActivity(AccountOrderActivity.class,
                AccountOrderActivity.enter(app)).setup().get();
        Screens.settle(1500);
        Checkable bound = activity.findViewById(R.id.switch_wx_bind);
        assertTrue(bound.isChecked());

        assertTrue(Screens.click(activity, "switch_wx_bind"));
        Screens.settle(300);
        assertTrue(Screens.click(activity, "暂不解绑"));
        Screens.settle(300);
        assertTrue(bound.isChecked());
        assertEquals("学车的小王", ((TextView) activity.findViewById(R.id.wx_bind_statue)).getText().toString());
    }

    @Test
    public void syncingSignedOutFailsAndFreesTheButton() {
        RecordAsyncActivity activity = Robolectric.buildActivity(RecordAsyncActivity.class).setup().get();
        Screens.settle(1000);
        View button = activity.findViewById(R.id.record_async_ll);

        assertTrue(Screens.click(activity, "record_async_ll"));
        Screens.settle(500);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "请先登录"));
        assertTrue(button.isClickable());
    }

    @Test
    public void aJoinedPlanCanBeChangedAndAbandoned() {
        LearnPlanActivity activity = Robolectric.buildActivity(LearnPlanActivity.class).setup().get();
        Screens.settle(300);
        TextView button = activity.findViewById(R.id.activity_learn_plan_btn);
        assertTrue(Screens.click(activity, "activity_learn_plan_btn_bg"));
        Screens.settle(300);
        assertEquals(0, AppPrefs.getCommonPref().getInt("prefs_study_plan_index", -1));

        // another plan's card offers a change, which is confirmed first
        assertTrue(Screens.click(activity, "activity_learn_cartoon3"));
        Screens.settle(300);
        assertEquals("更换计划", button.getText().toString());
        assertTrue(Screens.click(activity, "activity_learn_plan_btn_bg"));
        Screens.settle(300);
        assertTrue(Screens.click(activity, activity.getString(R.string.ok)));
        Screens.settle(300);
        assertEquals(2, AppPrefs.getCommonPref().getInt("prefs_study_plan_index", -1));
        assertEquals("去练习", button.getText().toString());

        // abandoning it from the menu clears the plan
        ((Toolbar) activity.findViewById(R.id.abs_toolbar)).getMenu().performIdentifierAction(R.id.menu_abandon, 0);
        Screens.settle(300);
        assertTrue(Screens.click(activity, activity.getString(R.string.ok)));
        Screens.settle(300);
        assertEquals(-1, AppPrefs.getCommonPref().getInt("prefs_study_plan_index", 0));
        assertEquals("", AppPrefs.getCommonPref().getString("prefs_study_plan_title", ""));
        assertEquals("我要参加", button.getText().toString());
        assertFalse(((Toolbar) activity.findViewById(R.id.abs_toolbar)).getMenu().findItem(R.id.menu_abandon).isVisible());
    }
}
