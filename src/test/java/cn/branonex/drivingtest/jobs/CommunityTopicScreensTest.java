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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.event.DelReplyEvent;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity;
import com.dratetia.libries.clvideolist.VideoReplyActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;

/**
 * The community library's topic screen, and a video's replies: the posts and their
 * replies, sending and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicScreensTest {

    private Application app;
    private Activity caller;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The first video's replies, started directly (no first-commit line opens the screen). */
    private VideoReplyActivity openVideoReplies() {
        VideoReplyActivity activity = Robolectric.buildActivity(VideoReplyActivity.class, new Intent(app,
                VideoReplyActivity.class).putExtra("tid", "60101").putExtra("uid", "880101")).setup().get();
        Screens.settle(1500);
        return activity;
    }

    private static RecyclerView replies(Activity activity) {
        return activity.findViewById(R.id.cl_video_reply_list);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoRepliesShowThePostsTheirFirstRepliesAndOpenAllOfAPostsReplies() throws Exception {
        CommunityScreensTest.signIn();
        VideoReplyActivity activity = openVideoReplies();
        RecyclerView list = replies(activity);
        // three posts, each with its status row, and the first post's first two of three replies
        assertEquals(8, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(row(list, 0), "这个点位太实用了，一把就进了"));
        assertNotNull(Screens.find(row(list, 1), "看库角要看准后视镜下沿"));
        // the video's author is marked as such
        assertNotNull(Screens.find(row(list, 1), "作者"));
        assertNull(Screens.find(row(list, 0), "作者"));
        assertNotNull(Screens.find(row(list, 2), "共3条回复"));
        // the user may delete only the own post
        assertNull(Screens.find(row(list, 3), "删除"));
        assertNotNull(Screens.find(row(list, 5), "删除"));

        // a post's text opens the reply panel answering it
        Screens.find(row(list, 0), "这个点位太实用了，一把就进了").performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("700201", answer.getStringExtra(SendTopicDialogActivity.TAG_SEND_DIALOG_P_Id));
        assertEquals("回复学车的小李", answer.getStringExtra(SendTopicDialogActivity.TAG_SEND_DIALOG_TIPS_MSG));

        Screens.find(row(list, 2), "共3条回复").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplyListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("60101", open.getStringExtra(ReplyListActivity.TID));
        assertEquals("700201", open.getStringExtra(ReplyListActivity.PID));
    }

    @Test
    public void videoRepliesSendTheUsersReplyRefusingAnEmptyOneAndDeleteTheUsersPost() throws Exception {
        CommunityScreensTest.signIn();
        VideoReplyActivity activity = openVideoReplies();
        RecyclerView list = replies(activity);

        assertTrue(Screens.click(activity, "写评论..."));
        SendTopicDialogActivity panel = next(SendTopicDialogActivity.class);
        assertTrue(Screens.click(panel, "sure_btn"));
        assertFalse(panel.isFinishing());
        ((TextView) panel.findViewById(R.id.reply_content_tv)).setText("学到了，明天就去练");
        assertTrue(Screens.click(panel, "sure_btn"));
        assertTrue(panel.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
        Screens.settle(1500);

        // the sent reply heads the list, with the action to delete it
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(row(list, 0), "学到了，明天就去练"));
        assertNotNull(Screens.find(row(list, 1), "删除"));

        assertTrue(Screens.click(activity, "删除"));
        assertTrue(Screens.click(activity, "确定"));
        Screens.settle(1500);
        assertNotNull(Screens.find(row(list, 0), "【该评论已被删除】"));
        assertNull(Screens.find(row(list, 1), "删除"));
    }

    @Test
    public void aReplyDeletedInItsReplyListIsMarkedDeletedInTheVideosReplies() {
        VideoReplyActivity activity = openVideoReplies();
        RecyclerView list = replies(activity);
        // what the reply list tells when the user deletes a reply there
        EventBus.getDefault().post(new DelReplyEvent("60101", "700204"));
        Screens.settle(200);
        assertNotNull(Screens.find(row(list, 1), "【该回复已被删除】"));
        assertNotNull(Screens.find(row(list, 0), "这个点位太实用了，一把就进了"));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void videoRepliesWithoutTheAuthorSayTheParametersAreWrongAndClose() {
        VideoReplyActivity activity = Robolectric.buildActivity(VideoReplyActivity.class,
                new Intent(app, VideoReplyActivity.class).putExtra("tid", "60101")).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void libraryTopicScreenShowsTheTopicAndItsRepliesAndOpensTheReplyPanelWhichRefusesAnEmptyReply()
            throws Exception {
        CommunityScreensTest.signIn();
        ForumSingleActivity.start(caller, "50012");
        ForumSingleActivity topic = next(ForumSingleActivity.class);
        View screen = topic.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "科目一考试前必看：五个易错知识点"));
        assertNotNull(Screens.find(screen, "记分周期这条我差点记错，感谢整理！"));

        assertTrue(Screens.click(topic, "single_topic_reply"));
        SendTopicDialogActivity panel = next(SendTopicDialogActivity.class);
        assertEquals("50012", panel.getIntent().getStringExtra(SendTopicDialogActivity.TAG_SEND_DIALOG_TOPIC_ID));
        assertTrue(Screens.click(panel, "sure_btn"));
        assertFalse(panel.isFinishing());
    }

    @Test
    public void libraryTopicScreenWithoutATopicCloses() {
        ForumSingleActivity topic = Robolectric.buildActivity(ForumSingleActivity.class).setup().get();
        assertTrue(topic.isFinishing());
    }
}
