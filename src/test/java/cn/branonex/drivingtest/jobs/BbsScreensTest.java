package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.DownloadDratetiaActivity;
import cn.branonex.drivingtest.ui.bbs.TopicCircleAct;
import cn.branonex.drivingtest.ui.bbs.TopicWebBrowserActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.ui.bbs.forum.BBSMainActivity;
import cn.branonex.drivingtest.ui.bbs.forum.RepliesListActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.ui.bbs.forum.mutil_photo.PhotoReViewActivity;
import cn.branonex.drivingtest.ui.bbs.message.ReplyMeActivity;
import cn.branonex.drivingtest.ui.bbs.user.NewReplyMeActivity;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.ui.bbs.message.SysMsgActivity;
import cn.branonex.drivingtest.ui.bbs.login.DefaultAvatarActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonalHomePageActivity;
import cn.branonex.drivingtest.ui.bbs.user.ProfileEditPersonInfoActivity;
import cn.branonex.drivingtest.ui.bbs.user.UserInfoActivity;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.wzsearch.ui.CommonEditActivity;
import cn.branonex.wzsearch.ui.FacePlusPlusActivity;
import cn.branonex.wzsearch.ui.VerifyBankCardActivity;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionLabelActivity;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionLabelDetailActivity;

/** The forum's user and community screens, each opened with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class BbsScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        forgetFileProviderFolders();
    }

    /** The file provider keeps the folders of the first app it served; each test's app has new ones. */
    static void forgetFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void replyListShowsTheUsersRepliesWithTheirTopics() {
        RepliesListActivity replies = open(RepliesListActivity.class,
                new Intent(app, RepliesListActivity.class).putExtra(RepliesListActivity.EXTRA_UID, "880001"));

        ListView list = replies.findViewById(R.id.replies_list);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertNotNull(Screens.find(list, "记分周期这条我差点记错，感谢整理！"));
        assertNotNull(Screens.find(list, "回复话题：倒车入库总压线怎么办"));
        assertEquals(View.GONE, replies.findViewById(R.id.alert).getVisibility());
        assertEquals(View.GONE, replies.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void downloadPromptSendsTheUserToTheDownloadPageAndCloses() {
        DownloadDratetiaActivity prompt = open(DownloadDratetiaActivity.class, new Intent(app, DownloadDratetiaActivity.class)
                .putExtra(DownloadDratetiaActivity.EXTRA_TYPE, DownloadDratetiaActivity.TYPE_MEMBERS));
        assertNotNull(Screens.find(prompt.getWindow().getDecorView(), "成员列表"));
        assertTrue(text(prompt, R.id.introduce).startsWith("想关注此考友"));

        assertTrue(Screens.click(prompt, "download_dratetia_btn"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/m/cl/index.html", browser.getDataString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void topicScreenShowsTheTopicWithItsRepliesAndItsBackItemCloses() {
        TopicActivity topic = open(TopicActivity.class, new Intent(app, TopicActivity.class)
                .putExtra(TopicActivity.EXTRA_TOPIC_ID, "50012").putExtra(TopicActivity.EXTRA_FORUM_ID, "12"));
        View page = topic.getWindow().getDecorView();
        assertNotNull(Screens.find(page, "话题详情"));
        assertNotNull(Screens.find(page, "科目一考试前必看：五个易错知识点"));
        assertNotNull(Screens.find(page, "记分周期这条我差点记错，感谢整理！"));

        topic.getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_LEFT).performClick();
        assertTrue(topic.isFinishing());
    }

    @Test
    public void repliesToMeListThemAndOpenTheReplyToAnswerIt() {
        ReplyMeActivity replies = open(ReplyMeActivity.class, new Intent(app, ReplyMeActivity.class));
        ListView list = replies.findViewById(R.id.msg_list);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(Screens.find(list, "谢谢楼主，这五点我都记下来了。"));

        shadowOf(list).performItemClick(0);
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(NewReplyMeActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("50012", ((ReplyMeMsgModel) reply.getParcelableExtra(NewReplyMeActivity.EXTRA_POST)).getTopic().getTid());
        replies.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(replies).getResultCode());
    }

    @Test
    public void systemMessagesShowTheSenderAndOpenTheirPage() {
        SysMsgActivity messages = open(SysMsgActivity.class, new Intent(app, SysMsgActivity.class));
        ListView list = messages.findViewById(R.id.msg_list);
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("社区管理员：你的帖子被推荐到了精华区"));

        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://m.example/forum/topic?tid=50012", page.getStringExtra("url"));
    }

    @Test
    public void userCentreShowsTheProfileAndOpensTheUsersReplies() throws Exception {
        CommunityScreensTest.signIn();
        UserInfoActivity centre = open(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        assertEquals("学车的小王", text(centre, R.id.uname));
        assertEquals("3", text(centre, R.id.ulevel));
        assertEquals(View.GONE, centre.findViewById(R.id.loading_view).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());

        Screens.click(centre, "replies_btn");
        Intent replies = shadowOf(app).getNextStartedActivity();
        assertEquals(RepliesListActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("880001", replies.getStringExtra(RepliesListActivity.EXTRA_UID));

        Screens.click(centre, "edit_button");
        assertEquals(ProfileEditPersonInfoActivity.class.getName(),
                shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void profileEditorChangesSexCityAndAvatar() throws Exception {
        CommunityScreensTest.signIn();
        ProfileEditPersonInfoActivity editor = open(ProfileEditPersonInfoActivity.class,
                new Intent(app, ProfileEditPersonInfoActivity.class));
        assertEquals("学车的小王", text(editor, R.id.profile_name_et));
        assertEquals("男", text(editor, R.id.sex_et));

        Screens.click(editor, "profile_edit_sex");
        ListView sexes = ((androidx.appcompat.app.AlertDialog) Screens.dialog()).getListView();
        shadowOf(sexes).performItemClick(0);
        assertEquals("女", text(editor, R.id.sex_et));

        Screens.click(editor, "profile_edit_city");
        Intent cities = shadowOf(app).getNextStartedActivity();
        shadowOf(editor).receiveResult(cities, Activity.RESULT_OK,
                new Intent().putExtra("tag_city_id", "310100").putExtra("tag_city_name", "上海市"));
        assertEquals("上海市", text(editor, R.id.city_et));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Screens.click(editor, "profile_edit_photo_layout");
        assertTrue(Screens.click(editor, "设计师作品"));
        Intent avatars = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultAvatarActivity.class.getName(), avatars.getComponent().getClassName());
    }

    @Test
    public void photoPreviewLetsTheUserDropAPictureAndReturnsTheRest() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        PhotoReViewActivity preview = open(PhotoReViewActivity.class, new Intent(app, PhotoReViewActivity.class)
                .putStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST, paths));
        assertEquals("2", text(preview, R.id.select_photo_num));
        assertEquals(2, ((android.view.ViewGroup) preview.findViewById(R.id.photo_container)).getChildCount());

        Screens.click(preview, "abs_select");
        assertEquals("1", text(preview, R.id.select_photo_num));
        Screens.click(preview, "complete_btn");

        assertEquals(PhotoReViewActivity.RESULT_CODE_COMPLETE, shadowOf(preview).getResultCode());
        assertEquals(paths.subList(1, 2), shadowOf(preview).getResultIntent()
                .getStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST));
    }

    @Test
    public void ownHomePageShowsTheProfileAndTimelineAndOffersEditing() throws Exception {
        CommunityScreensTest.signIn();
        PersonalHomePageActivity home = open(PersonalHomePageActivity.class, new Intent(app, PersonalHomePageActivity.class)
                .putExtra(PersonalHomePageActivity.EXTRA_USER_ID, "880001"));
        View page = home.getWindow().getDecorView();
        assertEquals("学车的小王", text(home, R.id.uname));
        assertEquals("120", text(home, R.id.uscore));
        assertNotNull(Screens.find(page, "发表了话题《倒车入库总压线怎么办》"));
        assertNotNull(Screens.find(page, "引用：记分周期是12个月，别和考试有效期搞混。"));

        assertTrue(Screens.click(home, "编辑"));
        assertEquals(ProfileEditPersonInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void topicBrowserLoadsThePageAndItsMenuOpensOrCopiesTheLink() {
        String url = "https://m.example/forum/topic?tid=50012";
        TopicWebBrowserActivity browser = open(TopicWebBrowserActivity.class, new Intent(app, TopicWebBrowserActivity.class)
                .putExtra(TopicWebBrowserActivity.NEWS_URL_KEY, url).putExtra(TopicWebBrowserActivity.NEWS_TITLE_KEY, "精华帖"));
        assertEquals(url, shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        assertNotNull(Screens.find(browser.getWindow().getDecorView(), "精华帖"));

        browser.getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_RIGHT).performClick();
        assertTrue(Screens.click(browser, "复制链接"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        browser.getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_RIGHT).performClick();
        assertTrue(Screens.click(browser, "在浏览器里打开"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void commonEditorReturnsTheConfirmedText() {
        CommonEditActivity editor = open(CommonEditActivity.class, new Intent(app, CommonEditActivity.class)
                .putExtra(CommonEditActivity.EXTRA_TITLE, "昵称").putExtra(CommonEditActivity.EXTRA_CONTENT, "小王")
                .putExtra(CommonEditActivity.EXTRA_MAX_SIZE, 6));
        assertEquals("小王", text(editor, R.id.common_edit_input));
        assertEquals("6", text(editor, R.id.common_edit_limit_text));

        Screens.click(editor, "清除");
        assertEquals("", text(editor, R.id.common_edit_input));
        ((TextView) editor.findViewById(R.id.common_edit_input)).setText("学车的小王");
        shadowOf(editor).clickMenuItem(R.id.menu_sure);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("学车的小王", shadowOf(editor).getResultIntent().getStringExtra(CommonEditActivity.EXTRS_RET));
        assertTrue(editor.isFinishing());
    }

    /** Answers the camera the screen opened with a small picture, as the camera app would. */
    static void answerCamera(Activity screen) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File dir = new File(screen.getExternalCacheDir() != null ? screen.getExternalCacheDir() : screen.getCacheDir(), "camera");
        File[] taken = dir.listFiles();
        java.util.Arrays.sort(taken, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Screens.settle(1500);
    }

    @Test
    public void bankCardCheckPhotographsTheCardAndVerifiesItsNumber() throws Exception {
        FacePlusPlusActivity face = open(FacePlusPlusActivity.class, new Intent(app, FacePlusPlusActivity.class)
                .putExtra(FacePlusPlusActivity.FACE_TYPE, FacePlusPlusActivity.FACE_TYPE_BANK_CARD)
                .putExtra(FacePlusPlusActivity.FACE_TID, "t1001"));
        answerCamera(face);

        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertEquals(1, shadowOf(face).getResultIntent().getIntExtra("code", 0));
        assertTrue(face.isFinishing());
    }

    @Test
    public void bankCardNumberIsConfirmedByTheUserWhenAsked() throws Exception {
        FacePlusPlusActivity face = open(FacePlusPlusActivity.class, new Intent(app, FacePlusPlusActivity.class)
                .putExtra(FacePlusPlusActivity.FACE_TYPE, FacePlusPlusActivity.FACE_TYPE_BANK_CARD)
                .putExtra(FacePlusPlusActivity.FACE_TID, "t1001").putExtra(FacePlusPlusActivity.FACE_ISCONFIRM, "1"));
        answerCamera(face);

        Intent confirm = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(VerifyBankCardActivity.class.getName(), confirm.getComponent().getClassName());
        VerifyBankCardActivity check = open(VerifyBankCardActivity.class, confirm);
        assertEquals("6222020200112233445", text(check, R.id.bank_card_number));
        Screens.click(check, "bank_card_confirm");
        Screens.settle(1500);
        assertEquals(0, shadowOf(check).getResultIntent().getIntExtra("code", -1));

        shadowOf(face).receiveResult(confirm, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        assertEquals(1, shadowOf(face).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void topicCircleListsTopicsAndItsMessageEntryOpensTheCircleMessages() throws Exception {
        CommunityScreensTest.signIn();
        TopicCircleAct circle = open(TopicCircleAct.class, new Intent(app, TopicCircleAct.class));
        ListView list = circle.findViewById(R.id.msg_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, circle.findViewById(R.id.tag_bage).getVisibility());

        shadowOf(list).performItemClick(1);
        assertEquals("50020", shadowOf(app).getNextStartedActivity().getStringExtra(TopicActivity.EXTRA_TOPIC_ID));
        ((View) circle.findViewById(R.id.coupon_txt).getParent()).performClick();
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(3, messages.getIntExtra(MessageActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void tagQuestionsListSolvedAndUnsolvedAndMyQuestionsOpenTheUsersTopics() throws Exception {
        CommunityScreensTest.signIn();
        QuestionLabelActivity label = open(QuestionLabelActivity.class, new Intent(app, QuestionLabelActivity.class)
                .putExtra(QuestionLabelActivity.EXTRA_TITLE, "高速车速").putExtra(QuestionLabelActivity.EXTRA_TAGID, "t12")
                .putExtra(QuestionLabelActivity.EXTRA_SET_INDEX, 1));
        assertEquals("#高速车速", label.getTitle().toString());
        androidx.viewpager.widget.ViewPager pager = label.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(Screens.find(pager, "雨天高速能见度低于50米时最高车速是多少？"));

        pager.setCurrentItem(0);
        Screens.settle(500);
        assertNotNull(Screens.find(pager, "高速公路上最高车速120，最低车速是多少？"));

        shadowOf(label).clickMenuItem(R.id.menu_my_question);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicsListActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("880001", mine.getStringExtra(TopicsListActivity.EXTRA_UID));
    }

    @Test
    public void tagPageTabsFollowThePagerAndAnAskedQuestionShowsThePendingTab() throws Exception {
        CommunityScreensTest.signIn();
        QuestionLabelDetailActivity tag = open(QuestionLabelDetailActivity.class, new Intent(app, QuestionLabelDetailActivity.class)
                .putExtra("tag", "t12").putExtra("title", "高速车速"));
        androidx.viewpager.widget.ViewPager pager = tag.findViewById(R.id.vpContent);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(Screens.find(pager, "高速公路上最高车速120，最低车速是多少？"));

        org.greenrobot.eventbus.EventBus.getDefault().post(new cn.branonex.wzsearch.ui.tab_forum.event.QuestionEvent(null));
        Screens.settle(500);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(Screens.find(pager, "雨天高速能见度低于50米时最高车速是多少？"));

        Screens.click(tag, "question_ask");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("高速车速", ask.getStringExtra(cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity.TAG_QUESTION_TAG_NAME));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(tag);
    }

    @Test
    public void forumHomeShowsMyForumsThenTheFeaturedTopicsAndThePersonCenter() throws Exception {
        CommunityScreensTest.signIn();
        BBSMainActivity home = open(BBSMainActivity.class, new Intent(app, BBSMainActivity.class));
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.bbs_viewpager);
        assertNotNull(Screens.find(pager.getChildAt(0), "科目一交流\n1280 个话题"));

        assertTrue(Screens.click(home, "精选"));
        Screens.settle(1000);
        assertEquals(1, pager.getCurrentItem());
        ListView featured = pager.getChildAt(1).findViewById(R.id.msg_list);
        assertEquals(2, featured.getAdapter().getCount());
        shadowOf(featured).performItemClick(1);
        assertEquals("50031", shadowOf(app).getNextStartedActivity().getStringExtra(TopicActivity.EXTRA_TOPIC_ID));

        home.getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_RIGHT).performClick();
        Intent person = shadowOf(app).getNextStartedActivity();
        assertEquals(cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("880001", person.getStringExtra("extra_uid"));
    }
}
