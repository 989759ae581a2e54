package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.callback.CLAnswerMessageCallBackImpl;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.ui.activity.CLAnswerCashOutActivity;
import com.dratetia.support.clanswer.ui.activity.CLAnswerQuestionActivity;
import com.dratetia.support.clanswer.ui.activity.CLAnswerResultActivity;
import com.dratetia.support.clanswer.ui.activity.CLAnswerStartActivity;
import com.dratetia.support.clanswer.ui.fragment.AnswerWaitFragment;
import com.dratetia.support.clanswer.widget.dialog.DialogUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** The answer contest: its start page, the contest itself, the result and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class AnswerContestScreensTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Before
    public void signedIn() {
        // The start page's pen keeps tapping (an endless animation): frames wait for the clock,
        // so running what is due ends.
        ShadowChoreographer.setPaused(true);
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getUserPrefs().saveToken("ac_token_880001", "rf_token_880001", System.currentTimeMillis() / 1000 + 86400);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"880001\",\"nick\":\"学车的小王\",\"phone\":\"13800000000\"}", UserInfo.class));
    }

    @After
    public void signedOut() {
        ShadowChoreographer.setPaused(false);
        AppPrefs.getUserPrefs().clear();
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, long wait) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            Screens.settle(wait);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity started, waiting up to the given time (ms) for it. */
    static Intent awaitStarted(Activity from, Class<?> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
                next = shadowOf(from).getNextStartedActivity();
            }
            Screens.settle(300);
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void theWalletShowsTheBalanceAndRefusesToPayOutBelowTheMinimum() {
        Activity host = host();
        CLAnswerCashOutActivity.enter(host);
        Activity wallet = open(shadowOf(host).getNextStartedActivity(), 1000);
        View root = wallet.getWindow().getDecorView();

        assertEquals("钱包", text(root, R.id.clanswer_head_title));
        assertEquals("¥ 0.8", text(root, R.id.clanswer_tv_cash_balance));
        assertNotNull(Screens.find(root, "2.5元"));

        assertTrue(Screens.find(root, "clanswer_tv_cash_out_btn").performClick());
        assertEquals("满1元后方可提现", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStartPageTakesAnInviteCodeOnlyWhenTheServerKnowsIt() {
        Activity host = host();
        CLAnswerStartActivity.enter(host);
        Activity start = open(shadowOf(host).getNextStartedActivity(), 1000);
        View root = start.getWindow().getDecorView();

        assertEquals("学车的小王", text(root, R.id.clanswer_login_user_name));
        assertEquals("我的邀请码：K7Q2M9", text(root, R.id.clanswer_invitation_code));
        assertEquals("¥100 奖金", text(root, R.id.clanswer_tv_bonus_amount));

        assertTrue(Screens.click(start, "输入邀请码"));
        Dialog dialog = Screens.dialog();
        assertNotNull(dialog);
        // nothing typed: refused before anything is sent
        assertTrue(Screens.click(start, "btn_sure"));
        assertEquals("请输入邀请码", text(dialog.getWindow().getDecorView(), R.id.clanswer_tv_input_msg));

        ((EditText) dialog.findViewById(R.id.clanswer_edit_input)).setText("AAAAAA");
        assertTrue(Screens.click(start, "btn_sure"));
        Screens.settle(800);
        assertEquals("邀请码不存在", text(dialog.getWindow().getDecorView(), R.id.clanswer_tv_input_msg));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.clanswer_edit_input)).setText("F3H8P1");
        assertTrue(Screens.click(start, "btn_sure"));
        Screens.settle(800);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theStartPagesReminderRowTurnsTheContestsPushOn() {
        Activity host = host();
        CLAnswerStartActivity.enter(host);
        Activity start = open(shadowOf(host).getNextStartedActivity(), 1000);
        View root = start.getWindow().getDecorView();

        View row = Screens.find(root, "clanswer_fl_manager");
        assertTrue(Screens.shown(row));
        assertEquals("已关闭", text(root, R.id.clanswer_tv_notify_status));
        assertTrue(row.performClick());
        Screens.settle(800);
        assertEquals("已开启", text(root, R.id.clanswer_tv_notify_status));
        assertTrue(((SwitchCompat) root.findViewById(R.id.clanswer_switch_btn_manager)).isChecked());
    }

    @Test
    public void aPlayerWhoAnswersEveryQuestionRightWinsTheContest() {
        Activity host = host();
        CLAnswerStartActivity.enter(host);
        Activity start = open(shadowOf(host).getNextStartedActivity(), 500);

        // the entry opens shortly before the contest starts; entering joins it
        long until = System.currentTimeMillis() + 20000;
        while (!"进入答题".equals(text(start.getWindow().getDecorView(), R.id.clanswer_tv_enter))
                || Screens.find(start.getWindow().getDecorView(), "clanswer_ll_enter") == null) {
            assertTrue(System.currentTimeMillis() < until);
            Screens.settle(300);
        }
        View enter = Screens.find(start.getWindow().getDecorView(), "clanswer_ll_enter");
        // the entry is a button that shows, with its word in it
        assertTrue(Screens.shown(enter));
        assertNotNull(Screens.find(enter, "进入答题"));
        assertTrue(enter.performClick());
        Intent questionIntent = awaitStarted(start, CLAnswerQuestionActivity.class, 5000);
        CLAnswerQuestionActivity contest = open(questionIntent, 500);

        int answered = 0;
        long end = System.currentTimeMillis() + 40000;
        Intent result = null;
        while (result == null && System.currentTimeMillis() < end) {
            View root = contest.getWindow().getDecorView();
            View option = Screens.find(root, "clanswer_option_B");
            if (option != null && option.isClickable() && option.isEnabled()) {
                View question = root.findViewById(R.id.clanswer_question_content);
                if (question != null && text(root, R.id.clanswer_question_content).startsWith((answered + 1) + ".")) {
                    // both questions of the stand-in's contest are answered "B"
                    // every option shows, the last one too
                    assertTrue(root.findViewById(R.id.clanswer_option_D).getHeight() > 0);
                    option.performClick();
                    answered++;
                }
            }
            Screens.settle(300);
            Intent next = shadowOf(contest).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CLAnswerResultActivity.class.getName())) {
                result = next;
            }
        }
        assertNotNull(result);
        assertEquals(2, answered);
        assertTrue(result.getBooleanExtra("extra_is_show_win_dialog", false));
    }

    /** Before the contest, the wait page's five share icons show; a tap opens the share panel with the invite. */
    @Test
    public void theWaitPageSharesThroughItsIcons() {
        com.dratetia.support.clanswer.model.ActiveModel active = new com.dratetia.support.clanswer.model.ActiveModel();
        active.left_time = 60;
        active.total_bonus = "100";
        com.dratetia.support.clanswer.model.UserModel user = new Gson().fromJson(
                "{\"nick\":\"学车的小王\",\"cards\":1,\"invite_code\":\"K7Q2M9\"}",
                com.dratetia.support.clanswer.model.UserModel.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AnswerWaitFragment.newInstance(active, user, null)).commitNow();
        Screens.settle(500);
        View root = host.getWindow().getDecorView();
        for (String id : new String[]{"iv_share_circle", "iv_share_wechat", "iv_share_qq", "iv_share_qzone", "iv_share_weibo"}) {
            ImageView icon = (ImageView) Screens.find(root, id);
            assertTrue(id, icon != null && Screens.shown(icon));
            assertNotNull(id, icon.getDrawable());
        }
        assertTrue(Screens.find(root, "iv_share_wechat").performClick());
        Dialog panel = Screens.dialog();
        assertNotNull(panel);
        assertNotNull(Screens.find(panel.getWindow().getDecorView(), "分享到"));
    }

    @Test
    public void theResultPageShowsTheWinnersOneByOne() {
        com.dratetia.support.clanswer.model.UserModel user = new Gson().fromJson(
                "{\"nick\":\"学车的小王\",\"num\":\"3\",\"cards\":1,\"status\":2,\"invite_code\":\"K7Q2M9\"}",
                com.dratetia.support.clanswer.model.UserModel.class);
        Activity host = host();
        CLAnswerResultActivity.enter(host, user, false);
        Activity result = open(shadowOf(host).getNextStartedActivity(), 2500);
        View root = result.getWindow().getDecorView();

        assertEquals("我的邀请码 K7Q2M9", text(root, R.id.clanswer_head_invite_code));
        assertEquals("复活卡 1", text(root, R.id.clanswer_head_cards));
        assertTrue(text(root, R.id.clanswer_activity_result_total_count).endsWith("个获奖者"));
        // the winners of the last contest, from the page of results, pass by in the danmaku
        assertNotNull(Screens.find(root, "驾考达人 赢得 12.5元"));
        assertNotNull(Screens.find(root, "老司机阿强 赢得 12.5元"));
    }

    /** The screens hear that the contest's socket opened, so the contest page refetches the activity then. */
    @Test
    public void theContestsListenersHearThatTheSocketOpened() {
        final boolean[] opened = {false};
        CLAnswerMessageCallBackImpl listener = new CLAnswerMessageCallBackImpl() {
            public void onOpen() { opened[0] = true; }
            public void onReconnect() { }
            public void onMessage(AnswerResponseModel model) { }
            public void onFailure(int code, int cmd, String msg) { }
            public void onNoNetWork() { }
            public void onNoConnect() { }
            public void onSuccess() { }
        };
        AnswerMessageManager manager = AnswerMessageManager.getDefault(RuntimeEnvironment.getApplication());
        manager.registerCallBack(listener);
        manager.startConnect();
        long end = System.currentTimeMillis() + 5000;
        while (!opened[0] && System.currentTimeMillis() < end) {
            Screens.settle(200);
        }
        manager.unRegisterCallBack(listener);
        assertTrue(opened[0]);
    }

    /** The wait page counts down from the time left, and its last ten seconds begin with ten left. */
    @Test
    public void theWaitPageCountsDownFromTheTimeLeft() {
        com.dratetia.support.clanswer.model.ActiveModel active = new com.dratetia.support.clanswer.model.ActiveModel();
        active.left_time = 12;
        active.total_bonus = "100";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AnswerWaitFragment.newInstance(active, null, null)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = host.getWindow().getDecorView();
        assertEquals("00:12", text(root, R.id.tv_count_down_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("00:11", text(root, R.id.tv_count_down_time));
        assertEquals(View.GONE, root.findViewById(R.id.ten_seconds_count_down_view).getVisibility());
    }

    /** A dialog dismissed while its screen is finishing (as in onDestroy) goes away with it. */
    @Test
    public void aDialogDismissedWhileItsScreenFinishesGoesAway() {
        Activity activity = host();
        Dialog dialog = DialogUtils.buildStanderDialog(activity, "挑战失败", "分享给好友，获得复活卡机会", "接着观战", "邀请好友",
                null, null, false, false);
        assertTrue(dialog.isShowing());
        activity.finish();
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
