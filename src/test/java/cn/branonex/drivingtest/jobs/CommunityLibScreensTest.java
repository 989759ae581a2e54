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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branonex.libries.send.courier.SendServiceAgent;
import com.branonex.libries.send.db.ForumDBTools;
import com.dratetia.libraries.clcommunity.ui.activity.ActivityListActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2;
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel;
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity;
import com.dratetia.libraries.clcommunity.ui.draft.ForumDraftActivity;
import com.dratetia.libraries.clcommunity.ui.feature.FeatureBigActivity;
import com.dratetia.libraries.clcommunity.ui.feature.FeatureLiveActivity;
import com.dratetia.libraries.clcommunity.ui.main.ForumActivity;
import com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog;
import com.dratetia.libraries.clcommunity.ui.send.ForumReplyActivity;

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
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;

/** The community library's screens, each started as the program starts it and doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLibScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    private ForumDBTools drafts() {
        return SendServiceAgent.getForumDbTool(app);
    }

    private static ActivityController<ForumReplyActivity> replyScreen(int draftId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumReplyActivity.class).putExtra("id", draftId);
        return Robolectric.buildActivity(ForumReplyActivity.class, intent).setup();
    }

    private static void type(Activity activity, String field, String text) {
        EditText edit = (EditText) Screens.find(activity.getWindow().getDecorView(), field);
        edit.setText(text);
    }

    @Test
    public void changeNickRefusesAnEmptyNameAndKeepsTheOneTheServerTook() {
        ChangeNickDialog activity = Robolectric.buildActivity(ChangeNickDialog.class).setup().get();

        assertTrue(Screens.click(activity, "nick_ok"));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, "nick_edit", "新手小李");
        Screens.click(activity, "nick_ok");
        Screens.settle(1500);

        assertTrue(activity.isFinishing());
        assertEquals("新手小李", AppPrefs.getUserPref().getUserInfo().getNick());
    }

    @Test
    public void replyScreenRefusesAnEmptyReplyThenSendsItAndDropsTheDraft() {
        // a reply kept for a topic of the selected list
        com.branonex.libries.send.draft.model.ForumDraftModel draft = new com.branonex.libries.send.draft.model.ForumDraftModel();
        draft.setId(7);
        draft.setTid("50013");
        drafts().saveDraft(draft);
        ForumReplyActivity activity = replyScreen(7).get();
        assertEquals("回复", activity.getToolbar().getTitle().toString());

        Screens.click(activity, "cs_menu_ok_btn");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, "reply_content_tv", "  同问，科目二倒库怎么看点？ ");
        Screens.click(activity, "cs_menu_ok_btn");
        Screens.settle(1500);

        assertTrue(activity.isFinishing());
        assertNull(drafts().findDraft(7));
    }

    @Test
    public void replyScreenKeepsTheDraftAfterARefusedSend() {
        ActivityController<ForumReplyActivity> reply = replyScreen(11);
        Screens.click(reply.get(), "cs_menu_ok_btn");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(reply.get(), "reply_content_tv", "倒库总压线怎么办");
        reply.pause().stop().destroy();

        assertEquals("倒库总压线怎么办", drafts().findDraft(11).getContent());
    }

    @Test
    public void draftBoxListsAnUnsentReplyOpensItAndDeletesWhatIsChecked() {
        ActivityController<ForumReplyActivity> reply = replyScreen(9);
        type(reply.get(), "reply_content_tv", "明天考科三，求好运");
        reply.pause().stop().destroy();

        ForumDraftActivity box = Robolectric.buildActivity(ForumDraftActivity.class).setup().get();
        Screens.settle(300);
        RecyclerView list = box.findViewById(com.dratetia.libraries.clcommunity.R.id.draft_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "明天考科三，求好运"));

        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumReplyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(9, edit.getIntExtra("id", -1));

        assertTrue(Screens.click(box, "menu_manager"));
        assertTrue(Screens.click(box, "clcom_draft_select"));
        assertEquals("删除(1)", ((TextView) box.findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_draft_delete)).getText().toString());
        Screens.click(box, "clcom_draft_delete");
        Screens.settle(300);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, drafts().getDraftCount());
        assertNotNull(Screens.find(box.getWindow().getDecorView(), "草稿箱是空的"));
    }

    @Test
    public void videoPlayerShowsTheLengthFromTheAddressAndPlaysAndPauses() {
        String url = System.getProperty("cn.branonex.api.stub") + "/api.example/video/file/clip_15_640x360.mp4";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideoPlayerActivity.start(caller, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FullScreenVideoPlayerActivity activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup().get();

        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "00:15"));
        assertTrue(Screens.click(activity, "播放"));
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "暂停"));
        assertTrue(Screens.click(activity, "暂停"));
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "播放"));
    }

    @Test
    public void forumShowsTheSelectedTopicsAndOpensOneByItsLink() {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        Screens.settle(1500);

        RecyclerView list = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.selected_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "教练老周 · 128回复"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("dratetia://topic/50013", open.getDataString());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(com.dratetia.support.cllistfragment.R.id.cllistfragment_list);
    }

    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void forumClassifyListsCategoriesAndForumsAndOpensACategorysForums() {
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class).setup().get();
        Screens.settle(1500);
        assertNotNull(Screens.find(list(classify), "驾校点评"));
        assertNotNull(Screens.find(list(classify), "5620 成员 · 1203 帖子"));

        assertTrue(Screens.click(classify, "学车交流"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumListByCategoryActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("extra_category_id"));

        ForumListByCategoryActivity2 category = Robolectric.buildActivity(ForumListByCategoryActivity2.class, next).setup().get();
        Screens.settle(1500);
        assertEquals("学车交流", category.getToolbar().getTitle().toString());
        assertEquals(5, list(category).getAdapter().getItemCount()); // head, three forums, footer
        assertTrue(rowOf(list(category), "科目二技巧").performClick());
        assertEquals("dratetia://forum/13", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void forumClassifyInChoosingModeHandsTheChosenForumBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumClassifyActivity.Companion.enterActivityForResult(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class, intent).setup().get();
        Screens.settle(1500);

        assertEquals("选择", ((TextView) rowOf(list(classify), "科目一交流")
                .findViewById(com.dratetia.libraries.clcommunity.R.id.forum_action)).getText().toString());
        rowOf(list(classify), "科目一交流").performClick();
        Screens.settle(300);

        assertTrue(classify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        assertEquals("12", shadowOf(classify).getResultIntent().getBundleExtra("tag_bundle_forum").getString("tag_forum_id"));
    }

    @Test
    public void activityListShowsTheActivityAndItsTopicsHottestOrNewest() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityListActivity.Companion.enterActivity(caller, "88", null);
        ActivityListActivity activity = Robolectric.buildActivity(ActivityListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        View screen = activity.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "晒出你的驾照，赢学车大礼包"));
        assertNotNull(Screens.find(screen, "学车的小王 · 86回复"));
        RecyclerView awards = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.activity_award_list);
        assertEquals(2, awards.getAdapter().getItemCount());

        assertTrue(Screens.click(activity, "最新"));
        Screens.settle(1500);
        assertNull(Screens.find(activity.getWindow().getDecorView(), "学车的小王 · 86回复"));
        RecyclerView topics = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.activity_topic_list);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("dratetia://topic/60003", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void activityAwardAvatarOpensTheWinnersPersonCentre() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityListActivity.Companion.enterActivity(caller, "88", null);
        ActivityListActivity activity = Robolectric.buildActivity(ActivityListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        assertTrue(Screens.click(activity, "教练老周"));
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonCenterReloadActivity.class.getName(), centre.getComponent().getClassName());
        PersonCenterReloadActivity person = Robolectric.buildActivity(PersonCenterReloadActivity.class, centre).setup().get();
        Screens.settle(1500);
        assertNotNull(Screens.find(person.getWindow().getDecorView(), "教练老周"));
        assertNotNull(Screens.find(person.getWindow().getDecorView(), "52"));
    }

    @Test
    public void featurePageShowsTheFeatureItsTopicsByGroupAndTheNextPageAtTheEnd() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureBigActivity.start(caller, "12", "新手考试攻略");
        FeatureBigActivity activity = Robolectric.buildActivity(FeatureBigActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        RecyclerView list = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_feature_list);
        assertNotNull(Screens.find(list, "话题量:1.3万"));
        assertNotNull(Screens.find(list, "浏览量:35.6万"));
        assertEquals(14, list.getAdapter().getItemCount()); // head, 2 group rows, 10 topics, footer
        assertNotNull(Screens.find(list, "王教练：后视镜压线就打满"));

        list.scrollToPosition(13);
        Screens.settle(300);
        list.fling(0, 5000);
        Screens.settle(1500);
        assertEquals(17, list.getAdapter().getItemCount()); // same group goes on; a new group row
        list.scrollToPosition(16);
        Screens.settle(300);
        assertNotNull(Screens.find(list, "科目四"));
        assertNotNull(Screens.find(list, "安全文明常识"));
    }

    @Test
    public void carShowPageShowsTheShowItsForumsAndTopicsAndPagesOn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureLiveActivity.start(caller, "cz1");
        FeatureLiveActivity activity = Robolectric.buildActivity(FeatureLiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        RecyclerView list = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.clcom_feature_list);
        assertNotNull(Screens.find(list, "春季车展直播"));
        assertNotNull(Screens.find(list, "#新能源  #试驾"));
        assertNotNull(Screens.find(list, "车友看车"));
        assertEquals(14, list.getAdapter().getItemCount()); // head, forums, group row, 10 topics, footer

        assertTrue(Screens.click(activity, "新车提车作业"));
        assertEquals("dratetia://forum/21", shadowOf(app).getNextStartedActivity().getDataString());

        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        list.scrollToPosition(13);
        Screens.settle(300);
        list.fling(0, 5000);
        Screens.settle(1500);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(2, inserted[0]); // the list is told of the next page's rows
    }

    @Test
    public void replyListShowsAReplysRepliesAndDeletesTheUsersOwn() throws Exception {
        CommunityScreensTest.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyListActivity.Companion.enter(caller, "7001", "50013",
                new ReplyForumModel("50013", "7001", "7001", 0, null, false));
        ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        RecyclerView replies = activity.findViewById(com.dratetia.libraries.clcommunity.R.id.tieba_single_listview);
        assertNotNull(Screens.find(replies, "倒库时看左后视镜，库角出现就打满方向"));
        assertNotNull(Screens.find(replies, "回复 科二小能手：请问右边库角看哪里？"));
        assertNull(Screens.find(rowOf(replies, "教练老周"), "删除"));

        assertTrue(Screens.click(activity, "删除"));
        assertTrue(Screens.click(activity, "删除"));
        assertTrue(Screens.click(activity, "确定"));
        Screens.settle(1500);

        assertNotNull(Screens.find(replies, "此回复已被删除"));
        assertNull(Screens.find(replies, "请问右边库角看哪里？"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replyListOpensOnlyForAReplyOfATopic() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyListActivity.Companion.enter(caller, null, "50013", new ReplyForumModel("50013", null, null, 0, null, false));
        assertNull(shadowOf(caller).getNextStartedActivity());

        ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
