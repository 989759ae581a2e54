package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.db.DatabaseHelper;
import stubserver.StubServer;

/** The rules the community screens rest on: sign-in and content guards, send failure, others' pages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    private static final String SIGN_IN = "cn.branonex.drivingtest.ui.ChooseLoginChannelActivity";

    private Application app;
    private Activity caller;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The state of each stored draft, as "state,state,...". */
    private String draftStates() {
        StringBuilder states = new StringBuilder();
        try (Cursor cursor = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT state FROM dt_forum_draft ORDER BY did", null)) {
            while (cursor.moveToNext()) {
                states.append(states.length() == 0 ? "" : ",").append(cursor.getInt(0));
            }
        }
        return states.toString();
    }

    private SendTopicDialogActivity openQuickReply() {
        // as a topic page opens the quick reply
        SendTopicDialogActivity.enterTopicDialog(caller, "50012", "科目一交流", "");
        return startNext(SendTopicDialogActivity.class);
    }

    @Test
    public void guestsAreSentToSignInBeforeReplying() {
        InformationDetailActivity.enterActivity(caller, "30018", "50012", true);
        InformationDetailActivity article = startNext(InformationDetailActivity.class);
        assertTrue(Screens.click(article, "send_input_et"));
        assertEquals(SIGN_IN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SendTopicDialogActivity panel = openQuickReply();
        ((TextView) panel.findViewById(R.id.reply_content_tv)).setText("先回复一句");
        Screens.click(panel, "sure_btn");
        assertEquals(SIGN_IN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(panel.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("", draftStates());
    }

    @Test
    public void aGuestsReplyIsKeptAsADraftWhenThePanelIsClosed() {
        SendTopicDialogActivity panel = openQuickReply();
        ((TextView) panel.findViewById(R.id.reply_content_tv)).setText("登录后再发");
        Screens.click(panel, "sure_btn");
        assertEquals(SIGN_IN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.click(panel, "cance_btn");
        assertTrue(panel.isFinishing());
        assertEquals("32", draftStates());
    }

    @Test
    public void emptyPostsAreNotSent() throws Exception {
        CommunityScreensTest.signIn();
        SendTopicDialogActivity panel = openQuickReply();
        Screens.click(panel, "sure_btn");
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());

        ForumSendTopicActivity.enterFromMain(caller);
        ForumSendTopicActivity composer = startNext(ForumSendTopicActivity.class);
        composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aQuestionLeftAtItsTagPickerIsKeptAsADraft() throws Exception {
        CommunityScreensTest.signIn();
        ForumSendTopicActivity.enterFromOperationToJiWen(caller, "高速车速");
        ForumSendTopicActivity composer = startNext(ForumSendTopicActivity.class);
        ((TextView) composer.findViewById(R.id.topic_content)).setText("高速上最低车速是多少？");
        composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        Intent tags = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(tags, Activity.RESULT_CANCELED, null);
        // the user leaves the screen
        composer.finish();
        assertEquals("32", draftStates());
    }

    @Test
    public void aPostThatCannotBeSentStaysAsAFailedDraft() throws Exception {
        CommunityScreensTest.signIn();
        SendTopicDialogActivity panel = openQuickReply();
        ((TextView) panel.findViewById(R.id.reply_content_tv)).setText("网络断了也别丢");
        Screens.click(panel, "sure_btn");
        assertEquals("1", draftStates());

        Intent service = shadowOf(app).getNextStartedService();
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        try {
            Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
            Screens.settle(1500);
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
        assertEquals("2", draftStates());
        assertEquals("发送失败，已保存到草稿箱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersPagesOfferNoEditing() throws Exception {
        CommunityScreensTest.signIn();
        PersonCenterReloadActivity.enterPersonCenter(caller, "90005");
        PersonCenterReloadActivity center = startNext(PersonCenterReloadActivity.class);
        assertFalse(shadowOf(center).getOptionsMenu().findItem(R.id.menu_edit).isVisible());

        TopicsListActivity.enter(caller, "90005");
        TopicsListActivity topics = startNext(TopicsListActivity.class);
        assertEquals("话题列表", topics.getTitle().toString());
    }
}
