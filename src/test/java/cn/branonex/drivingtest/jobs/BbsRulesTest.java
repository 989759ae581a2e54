package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.BbsScreensTest.open;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.forum.BBSMainActivity;
import cn.branonex.drivingtest.ui.bbs.forum.RepliesListActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.ui.bbs.login.LoginMainActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonalHomePageActivity;
import cn.branonex.drivingtest.ui.bbs.user.UserInfoActivity;
import cn.branonex.wzsearch.ui.CommonEditActivity;
import cn.branonex.wzsearch.ui.FacePlusPlusActivity;
import com.dratetia.clface.live.LivenessActivity;
import stubserver.StubServer;

/** The rules the forum's user screens rest on: titles by whose page it is, empty and failed pages. */
@RunWith(RobolectricTestRunner.class)
public class BbsRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        BbsScreensTest.forgetFileProviderFolders();
    }

    @Test
    public void ownReplyListIsTitledMineAndAnEmptyOneSaysSo() {
        AppPrefs.getInstance().putString("user_id", "880002");
        RepliesListActivity replies = open(RepliesListActivity.class,
                new Intent(app, RepliesListActivity.class).putExtra(RepliesListActivity.EXTRA_UID, "880002"));

        assertEquals("我的回复", replies.getTitle().toString());
        assertEquals(View.VISIBLE, replies.findViewById(R.id.alert).getVisibility());
        assertNotNull(Screens.find(replies.findViewById(R.id.alert), "没有回复任何话题"));
    }

    @Test
    public void pointsMallAsksASignedOutUserToSignInFirst() {
        UserInfoActivity centre = open(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        Screens.click(centre, "exchange_mall_btn");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anotherUsersBannedPageShowsTheBanInsteadOfTheTimeline() {
        PersonalHomePageActivity home = open(PersonalHomePageActivity.class, new Intent(app, PersonalHomePageActivity.class)
                .putExtra(PersonalHomePageActivity.EXTRA_USER_ID, "880009"));

        assertEquals(View.GONE, home.findViewById(R.id.homeline).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_profile_detail_ban_container).getVisibility());
        assertNull(Screens.find(home.getWindow().getDecorView(), "编辑"));
    }

    @Test
    public void homePageWithoutAUserCloses() {
        PersonalHomePageActivity home = open(PersonalHomePageActivity.class, new Intent(app, PersonalHomePageActivity.class));
        assertTrue(home.isFinishing());
    }

    @Test
    public void commonEditorRefusesEmptyAndTooLongTextButBackReturnsItUnchecked() {
        CommonEditActivity editor = open(CommonEditActivity.class, new Intent(app, CommonEditActivity.class)
                .putExtra(CommonEditActivity.EXTRA_TITLE, "签名").putExtra(CommonEditActivity.EXTRA_MAX_SIZE, 4));
        TextView input = editor.findViewById(R.id.common_edit_input);
        input.setText("   ");
        shadowOf(editor).clickMenuItem(R.id.menu_sure);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("一二三四五");
        shadowOf(editor).clickMenuItem(R.id.menu_sure);
        assertEquals("签名长度不能大于4个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("一二三四五", shadowOf(editor).getResultIntent().getStringExtra(CommonEditActivity.EXTRS_RET_NO_CONFIRM));
    }

    @Test
    public void livenessWithoutAUsableFrameFailsAndACancelledCameraLeavesNoResult() {
        FacePlusPlusActivity live = open(FacePlusPlusActivity.class, new Intent(app, FacePlusPlusActivity.class)
                .putExtra(FacePlusPlusActivity.FACE_TYPE, FacePlusPlusActivity.FACE_TYPE_LIVE_BODY));
        Intent check = shadowOf(live).getNextStartedActivityForResult().intent;
        LivenessActivity sdk = open(LivenessActivity.class, check);
        shadowOf(live).receiveResult(check, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("活体检测失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());

        FacePlusPlusActivity card = open(FacePlusPlusActivity.class, new Intent(app, FacePlusPlusActivity.class)
                .putExtra(FacePlusPlusActivity.FACE_TYPE, FacePlusPlusActivity.FACE_TYPE_BANK_CARD));
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
    }

    @Test
    public void bankCardCheckTheServerFailsEndsWithAFailure() throws Exception {
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, server + "/down");
        try {
            FacePlusPlusActivity card = open(FacePlusPlusActivity.class, new Intent(app, FacePlusPlusActivity.class)
                    .putExtra(FacePlusPlusActivity.FACE_TYPE, FacePlusPlusActivity.FACE_TYPE_BANK_CARD)
                    .putExtra(FacePlusPlusActivity.FACE_TID, "t1001"));
            BbsScreensTest.answerCamera(card);
            assertTrue(card.isFinishing());
            assertEquals(-1, shadowOf(card).getResultIntent().getIntExtra("code", 0));
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
    }

    @Test
    public void forumHomeSendsASignedOutUserToSignInAndOpensThePersonCenterOnceSignedIn() throws Exception {
        BBSMainActivity home = open(BBSMainActivity.class, new Intent(app, BBSMainActivity.class));
        assertNotNull(Screens.find(home.getWindow().getDecorView(), "登录后查看我加入的吧"));
        home.getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_RIGHT).performClick();
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CommunityScreensTest.signIn();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcastSync(new Intent("receiver_login_success"));
        Intent person = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonCenterReloadActivity.class.getName(), person.getComponent().getClassName());
    }
}
