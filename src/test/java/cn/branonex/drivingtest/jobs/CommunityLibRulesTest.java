package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branonex.libries.send.courier.SendServiceAgent;
import com.dratetia.libraries.clcommunity.db.QuestionTagDao;
import com.dratetia.libraries.clcommunity.extra.ptr.QuestionPtrRefresh;
import com.dratetia.libraries.clcommunity.ui.activity.ActivityListActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2;
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem;
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel;
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity;
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel;
import com.dratetia.libraries.clcommunity.ui.feature.FeatureBigActivity;
import com.dratetia.libraries.clcommunity.ui.feature.FeatureLiveActivity;
import com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog;
import com.dratetia.libraries.clcommunity.ui.send.ForumReplyActivity;
import com.dratetia.libraries.clcommunity.ui.send.ServiceQuestionTag;
import com.dratetia.libraries.clcommunity.utils.prefs.question.QuestionTagPrefs;
import com.dratetia.libraries.clcommunity.widget.MyViewPager;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import com.google.gson.Gson;

/** The rules the community library's sending, drafts and question tags rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLibRulesTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<ForumReplyActivity> replyScreen(int draftId, String text) {
        Intent intent = new Intent(app, ForumReplyActivity.class).putExtra("id", draftId);
        ActivityController<ForumReplyActivity> controller = Robolectric.buildActivity(ForumReplyActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(com.dratetia.libraries.clcommunity.R.id.reply_content_tv)).setText(text);
        return controller;
    }

    @Test
    public void questionTagsAreFetchedWhenNoneAreKeptAndNotAgainWithinSixHours() {
        Robolectric.buildService(ServiceQuestionTag.class).create().startCommand(0, 1);
        Screens.settle(1500);

        assertEquals(5, QuestionTagDao.getInstance().getAllTags().size());
        assertEquals(1717200000L, QuestionTagPrefs.getServerUpdateTime(app));
        long asked = QuestionTagPrefs.getLastRequestTime(app);
        assertTrue(asked > 0);

        QuestionTagPrefs.setLastRequestTime(app, asked - 3600);
        Robolectric.buildService(ServiceQuestionTag.class).create().startCommand(0, 2);
        Screens.settle(800);
        assertEquals(asked - 3600, QuestionTagPrefs.getLastRequestTime(app));
    }

    @Test
    public void leavingTheReplyScreenKeepsTextAsADraftAndDropsABlankOne() {
        replyScreen(21, "倒车入库总压线怎么办").pause().stop().destroy();
        assertEquals("倒车入库总压线怎么办", SendServiceAgent.getForumDbTool(app).findDraft(21).getContent());

        replyScreen(21, "   ").pause().stop().destroy();
        assertNull(SendServiceAgent.getForumDbTool(app).findDraft(21));
    }

    @Test
    public void aReplyTheServerRefusesShowsWhyAndIsKeptAsADraft() {
        ActivityController<ForumReplyActivity> controller = replyScreen(22, "加微信领驾照");
        Screens.click(controller.get(), "cs_menu_ok_btn");
        Screens.settle(1500);

        assertEquals("回复含有广告内容，发表失败", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("加微信领驾照", SendServiceAgent.getForumDbTool(app).findDraft(22).getContent());
    }

    @Test
    public void aNickOverEightCharactersOrOneTheServerRefusesIsNotTaken() {
        ChangeNickDialog activity = Robolectric.buildActivity(ChangeNickDialog.class).setup().get();
        EditText edit = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.nick_edit);

        edit.setText("一二三四五六七八九");
        Screens.click(activity, "nick_ok");
        assertEquals("昵称长度不能超过8个字", ShadowToast.getTextOfLatestToast());

        edit.setText("管理员");
        Screens.click(activity, "nick_ok");
        Screens.settle(600);
        assertNotNull(Screens.dialog());
        assertEquals("该昵称已被使用", ((TextView) Screens.dialog().findViewById(
                com.dratetia.libraries.clui.R.id.clui_tip_text)).getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(AppPrefs.getUserPref().getUserInfo());
    }

    @Test
    public void theVideoPlayerClosesWithoutAVideoAddress() {
        FullScreenVideoPlayerActivity activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class,
                new Intent(app, FullScreenVideoPlayerActivity.class).putExtra("url", "")).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVideoPlayerShowsTheStatusBarAgainWhenTurnedUpright() {
        String url = System.getProperty("cn.branonex.api.stub") + "/api.example/video/file/clip_15_640x360.mp4";
        ActivityController<FullScreenVideoPlayerActivity> player = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class,
                new Intent(app, FullScreenVideoPlayerActivity.class).putExtra("url", url)).setup();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.configurationChange(config);
        assertTrue((player.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        player.configurationChange(config);
        assertEquals(0, player.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void movingATopicIntoAForumClosesTheCategoryScreenOnceTheServerMovedIt() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ForumClassifyActivity.Companion.startActivityForMove(caller, "50012");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class, intent).setup().get();
        Screens.settle(1500);

        androidx.recyclerview.widget.RecyclerView list = classify.findViewById(com.dratetia.support.cllistfragment.R.id.cllistfragment_list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView.performClick(); // the last forum, above the footer
        Screens.settle(1500);

        assertEquals("帖子移动成功", ShadowToast.getTextOfLatestToast());
        assertTrue(classify.isFinishing());
    }

    @Test
    public void aCategoryScreenWithoutItsCategoryShowsNoForums() {
        ForumListByCategoryActivity2 activity = Robolectric.buildActivity(ForumListByCategoryActivity2.class,
                new Intent(app, ForumListByCategoryActivity2.class).putExtra("extra_category", "学车交流")).setup().get();
        Screens.settle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentById(com.dratetia.libraries.clcommunity.R.id.flContent));
    }

    @Test
    public void theActivityListClosesWithoutAnActivityAndOffersSharingOnlyWhenTheActivityAllowsIt() {
        assertTrue(Robolectric.buildActivity(ActivityListActivity.class).setup().get().isFinishing());

        ActivityListActivity unshared = Robolectric.buildActivity(ActivityListActivity.class,
                new Intent(app, ActivityListActivity.class).putExtra("id", "89")).setup().get();
        ActivityListActivity shared = Robolectric.buildActivity(ActivityListActivity.class,
                new Intent(app, ActivityListActivity.class).putExtra("id", "88")).setup().get();
        Screens.settle(1500);
        assertFalse(unshared.getToolbar().getMenu().findItem(1).isVisible());
        assertTrue(shared.getToolbar().getMenu().findItem(1).isVisible());
        Screens.click(shared, "分享");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void featurePagesRefuseNoFeatureAndOfferARetryWhenTheServerRefuses() {
        FeatureBigActivity none = Robolectric.buildActivity(FeatureBigActivity.class,
                new Intent(app, FeatureBigActivity.class)).setup().get();
        assertEquals("非法参数", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        assertTrue(Robolectric.buildActivity(FeatureLiveActivity.class,
                new Intent(app, FeatureLiveActivity.class).putExtra("id", "")).setup().get().isFinishing());

        FeatureBigActivity missing = Robolectric.buildActivity(FeatureBigActivity.class,
                new Intent(app, FeatureBigActivity.class).putExtra("feature_id", "404")).setup().get();
        Screens.settle(1500);
        assertNotNull(Screens.find(missing.getWindow().getDecorView(), "加载失败，请稍后重试"));
        assertTrue(missing.findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_alertview).performClick());
        assertNotNull(Screens.find(missing.getWindow().getDecorView(), "正在加载..."));
        Screens.settle(1500);
        assertNotNull(Screens.find(missing.getWindow().getDecorView(), "加载失败，请稍后重试"));
    }

    @Test
    public void repliesNameWhomTheyAnswerButNotOnTheListsOwnReplyNorWhenAnsweringOneself() {
        ReplyListViewModel viewModel = new ReplyListViewModel(app);
        List<List<ReplyItem>> pages = new ArrayList<>();
        viewModel.getReplyData().observeForever(pages::add);

        viewModel.setTopic(new ReplyForumModel("50013", "7001", "7001", 0, null, false));
        Screens.settle(1500);
        List<ReplyItem> first = pages.get(pages.size() - 1);
        assertEquals(3, first.size());
        assertNull(first.get(0).getToUser());
        assertNull(first.get(1).getToUser());
        assertEquals("科二小能手", first.get(2).getToUser().nick);

        viewModel.loadReplies("7001", "50013");
        Screens.settle(1500);
        List<ReplyItem> next = pages.get(pages.size() - 1);
        assertEquals("7004", next.get(0).getModel().getPid());
        assertEquals("学车的小王", next.get(0).getToUser().nick);
        assertNull(next.get(1).getToUser());
    }

    private static View replyRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void admiringAReplyCountsItUpAndTakingItBackCountsItDown() throws Exception {
        CommunityScreensTest.signIn();
        Intent intent = new Intent(app, ReplyListActivity.class).putExtra("pid", "7001").putExtra("", "50013")
                .putExtra("model", new ReplyForumModel("50013", "7001", "7001", 0, null, false));
        ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        Screens.settle(1500);
        RecyclerView list = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.tieba_single_listview);

        TextView admire = replyRow(list, "倒库时看左后视镜，库角出现就打满方向").findViewById(com.dratetia.libraries.clcommunity.R.id.tvAdmire);
        assertFalse(admire.isSelected());
        admire.performClick();
        Screens.settle(1500);
        admire = replyRow(list, "倒库时看左后视镜，库角出现就打满方向").findViewById(com.dratetia.libraries.clcommunity.R.id.tvAdmire);
        assertEquals("6", admire.getText().toString());
        assertTrue(admire.isSelected());

        TextView admired = replyRow(list, "教练说得对，我就是这么过的").findViewById(com.dratetia.libraries.clcommunity.R.id.tvAdmire);
        assertTrue(admired.isSelected());
        admired.performClick();
        Screens.settle(1500);
        admired = replyRow(list, "教练说得对，我就是这么过的").findViewById(com.dratetia.libraries.clcommunity.R.id.tvAdmire);
        assertEquals("1", admired.getText().toString());
        assertFalse(admired.isSelected());
    }

    @Test
    public void tappingAReplyAnswersItUnlessTheUserIsBannedFromTheCommunity() throws Exception {
        CommunityScreensTest.signIn();
        Intent intent = new Intent(app, ReplyListActivity.class).putExtra("pid", "7001").putExtra("", "50013");
        ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        Screens.settle(1500);
        RecyclerView list = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.tieba_single_listview);

        replyRow(list, "教练说得对，我就是这么过的").performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("7002", answer.getStringExtra("tag_send_dialog_quote_id"));
        assertEquals("回复科二小能手", answer.getStringExtra("tag_send_dialog_tips_msg"));

        UserInfo banned = new Gson().fromJson(
                "{\"uid\":\"880001\",\"nick\":\"学车的小王\",\"is_ban\":1}", UserInfo.class);
        AppPrefs.getUserPref().saveUserInfo(banned);
        replyRow(list, "教练说得对，我就是这么过的").performClick();
        Screens.settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CommunityBlockedDialog"));
    }

    @Test
    public void aSidewaysDragOverAStripBelowABarScrollsTheStripInsteadOfPullingToRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            HorizontalScrollView strip = new HorizontalScrollView(activity);
            PtrFrameLayout frame = i == 0
                    ? new QuestionPtrRefresh(activity) { { mContent = strip; } }
                    : new ClInfoPtrRefresh(activity) { { mContent = strip; } };
            frame.addView(strip);
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.addView(new View(activity), 300, 100);
            page.addView(frame, 300, 150);
            activity.setContentView(page);
            shadowOf(Looper.getMainLooper()).idle();

            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
            assertEquals(0, strip.getTop());
        }
    }

    @Test
    public void aPagerTouchTakenOverByItsParentEndsLikeALift() {
        MyViewPager pager = new MyViewPager(app);
        List<String> seen = new ArrayList<>();
        pager.setDownUpListener(new MyViewPager.PagerTouchListener() {
            @Override
            public void onDown() {
                seen.add("down");
            }

            @Override
            public void onUp() {
                seen.add("up");
            }
        });
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 20, 20, 0));
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 20, 20, 0));
        assertEquals(java.util.Arrays.asList("down", "up", "down", "up"), seen);
    }
}
