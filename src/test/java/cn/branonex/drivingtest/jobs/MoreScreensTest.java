package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.BisChapter;
import cn.branonex.drivingtest.model.TestDescriptionModel;
import cn.branonex.drivingtest.receiver.JpushDownLoadDialog;
import cn.branonex.drivingtest.service.DownloadService;
import cn.branonex.drivingtest.ui.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.OrderPracticeChapterActivity;
import cn.branonex.drivingtest.ui.SingleImageActivity;
import cn.branonex.drivingtest.ui.SuggestidearAct;
import cn.branonex.drivingtest.ui.TestDescriptionActivity;
import cn.branonex.drivingtest.ui.TestViewActivity;
import cn.branonex.drivingtest.ui.QuestionVideoPalyerActivity;
import cn.branonex.drivingtest.ui.TopicCardDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.model.forum.TieZiDataBean;
import cn.branonex.drivingtest.ui.RequirementAdditionActivity;
import android.widget.EditText;
import cn.branonex.drivingtest.ui.RandomRecordPageActivity;
import cn.branonex.drivingtest.model.BisExamRecord;
import java.util.Date;
import cn.branonex.drivingtest.ui.forms.SearchFormActivity;
import cn.branonex.drivingtest.xiaoerlive.XeSdkWebActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.robolectric.shadows.ShadowToast;
import cn.branonex.drivingtest.ui.LearnerCommentSchoolActivity;
import cn.branonex.drivingtest.ui.LightRandomPlaySettingAct;
import cn.branonex.drivingtest.ui.TechSecretActivity;
import cn.branonex.drivingtest.ui.TrafficSignsGridActivity;
import cn.branonex.drivingtest.ui.TrafficSignsPageActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.TrafficSignsModel;
import cn.branonex.drivingtest.model.TrafficSignData;
import android.widget.GridView;
import org.junit.After;
import cn.branonex.drivingtest.ui.question.SpecialPracticeActivity;

/** Screens of the app's other corners (feedback, push download, chapters, knowledge points, images). */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @After
    public void forget() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(500);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void testViewAndFeedbackScreensShowTheirTitleAndForm() {
        TestViewActivity test = open(TestViewActivity.class, new Intent());
        assertEquals("测试", text(test, R.id.abs_title));

        SuggestidearAct feedback = open(SuggestidearAct.class, new Intent());
        assertEquals("意见反馈", text(feedback, R.id.abs_title));
        assertEquals(1, feedback.getSupportFragmentManager().getFragments().size());
        assertNotNull(Screens.find(feedback.findViewById(R.id.container), "发送"));
    }

    @Test
    public void pushDownloadPromptStartsTheDownloadOrJustCloses() {
        Intent intent = new Intent().putExtra(JpushDownLoadDialog.EXTRA_DOWNLOAD_TITLE, "学车宝典")
                .putExtra(JpushDownLoadDialog.EXTRA_DOWNLOAD_URL, "https://api.example/app.apk");
        JpushDownLoadDialog prompt = open(JpushDownLoadDialog.class, intent);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        Intent service = shadowOf(prompt).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://api.example/app.apk", service.getStringExtra(DownloadService.EXTRA_URL));
        assertTrue(prompt.isFinishing());

        // A push without a download address has nothing to offer: the screen closes.
        JpushDownLoadDialog empty = open(JpushDownLoadDialog.class, new Intent());
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedService());
    }

    @Test
    public void chapterListOpensTheOrderPracticeAtTheChaptersFirstQuestion() {
        ArrayList<BisChapter> chapters = new ArrayList<>();
        chapters.add(new BisChapter("11", 3));
        chapters.add(new BisChapter("12", 3));
        OrderPracticeChapterActivity activity = open(OrderPracticeChapterActivity.class,
                new Intent().putParcelableArrayListExtra("arrays", chapters));
        ListView list = activity.findViewById(R.id.chapter_listview);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("道路交通信号", ((TextView) second.findViewById(R.id.chapter_title)).getText().toString());
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("km", 0));
        assertEquals(3, started.getIntExtra("position", -1));
    }

    static TestDescriptionModel knowledge(String id) {
        TestDescriptionModel model = new TestDescriptionModel();
        model.knowledgeId = id;
        model.name = "道路交通安全违法行为";
        model.description = "<p>违反道路交通安全法的行为属于违法行为。</p>";
        return model;
    }

    @Test
    public void knowledgePointListsItsQuestionsAndOpensTheirPractice() {
        Intent intent = new Intent().putExtra(TestDescriptionActivity.EXTRA_TESTDESCRIPTIONMODEL, knowledge("101"))
                .putExtra(TestDescriptionActivity.EXTRA_COURSE, 1);
        TestDescriptionActivity activity = open(TestDescriptionActivity.class, intent);
        assertEquals("道路交通安全违法行为", text(activity, R.id.abs_title));
        assertEquals("相关考题 (4)", text(activity, R.id.tvQuestion).trim());
        activity.findViewById(R.id.tvQuestion).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialPracticeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void knowledgePointWithABadIdHidesItsQuestionButton() {
        Intent intent = new Intent().putExtra(TestDescriptionActivity.EXTRA_TESTDESCRIPTIONMODEL, knowledge("x"));
        TestDescriptionActivity activity = open(TestDescriptionActivity.class, intent);
        assertEquals(View.GONE, activity.findViewById(R.id.tvQuestion).getVisibility());
    }

    @Test
    public void imageViewerPagesThroughTheImagesFromTheGivenOne() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://api.example/a.png");
        urls.add("https://api.example/b.png");
        SingleImageActivity activity = open(SingleImageActivity.class, new Intent()
                .putStringArrayListExtra(SingleImageActivity.EXTRA_URLS, urls)
                .putExtra(SingleImageActivity.EXTRA_POSITION, 1));
        ViewPager pager = activity.findViewById(R.id.single_image_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tappedSignOpensTheSignsPagesAtItAndTheTitleFollowsTheSwipe() {
        TrafficSignData.initTrafficData(new View(JKApplication.instance()), null);
        Screens.settle(500);
        ArrayList<TrafficSignsModel> signs = TrafficSignData.getGestureList();
        assertTrue(signs.size() > 2);
        TrafficSignsGridActivity grid = open(TrafficSignsGridActivity.class, new Intent()
                .putExtra(TrafficSignsGridActivity.EXTRA_TITLE, "交警手势")
                .putParcelableArrayListExtra(TrafficSignsGridActivity.EXTRA_ARRAYS, signs));
        GridView cells = grid.findViewById(R.id.ui1_grid);
        cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(TrafficSignsPageActivity.class.getName(), started.getComponent().getClassName());

        TrafficSignsPageActivity pages = open(TrafficSignsPageActivity.class, started);
        String total = "/" + signs.size() + ")";
        assertEquals("交警手势(2" + total, text(pages, R.id.abs_title));
        ViewPager pager = pages.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        Screens.settle(200);
        assertEquals("交警手势(1" + total, text(pages, R.id.abs_title));
    }

    @Test
    public void randomPlaySettingsKeepTheChosenCountAndPause() {
        LightRandomPlaySettingAct settings = open(LightRandomPlaySettingAct.class, new Intent());
        assertEquals("4 条", text(settings, R.id.tv_play_num));
        assertEquals(PrefKeys.DEFAULT_RANDOM_PLAY_INTERVAL + " 秒", text(settings, R.id.tv_pause_count));
        settings.findViewById(R.id.rl_play_count_setting).performClick();
        Screens.settle(200);
        ListView options = Screens.dialog().findViewById(R.id.base_list_dialog_list);
        options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3);
        Screens.settle(200);
        assertEquals("6 条", text(settings, R.id.tv_play_num));
        assertEquals("6", AppPrefs.getCommonPref().getString(PrefKeys.RANDOM_PLAY_COUNT, null));
    }

    @Test
    public void techSecretsListTheVideosArticlesAndAnEmptyListSaysSo() {
        TechSecretActivity secrets = open(TechSecretActivity.class, new Intent().putExtra("extra_vid", "v1"));
        Screens.settle(1000);
        ListView list = secrets.findViewById(R.id.listview);
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, secrets.findViewById(R.id.swipe_refresh_layout).getVisibility());

        TechSecretActivity none = open(TechSecretActivity.class, new Intent().putExtra("extra_vid", "v0"));
        Screens.settle(1000);
        assertEquals(View.GONE, none.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertTrue(Screens.find(none.findViewById(R.id.tips_view), "暂无秘籍") != null);

        // Without a video there is nothing to list.
        assertTrue(open(TechSecretActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void ownSchoolCommentShowsAndIsDeletedAfterConfirming() {
        VipScreensTest.signIn();
        JKApplication.instance().refreshBindSchoolInfo();
        Screens.settle(1000);
        LearnerCommentSchoolActivity activity = open(LearnerCommentSchoolActivity.class,
                new Intent().putExtra("school_id", "1001"));
        Screens.settle(1000);
        assertNotNull(Screens.find(activity.findViewById(R.id.my_school_commented_by_learner), "教练耐心，场地离家近，约车也方便。"));
        shadowOf(activity).clickMenuItem(R.id.menu_delete_my_comment);
        Screens.settle(300);
        assertTrue(Screens.click(activity, "取消"));
        Screens.settle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.menu_delete_my_comment);
        Screens.settle(300);
        assertTrue(Screens.click(activity, "确认"));
        Screens.settle(1000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void searchFormShowsItsKeywordField() {
        SearchFormActivity form = open(SearchFormActivity.class, new Intent());
        assertNotNull(form.findViewById(R.id.search_form_keyword));
    }

    @Test
    public void liveClassOpensInTheShopWithTheUsersTokenOrSaysWhyNot() {
        XeSdkWebActivity live = open(XeSdkWebActivity.class, new Intent()
                .putExtra(XeSdkWebActivity.ALIVE_URL, "https://live.example/alive/l_2024")
                .putExtra(XeSdkWebActivity.ALIVE_ID, "l_2024"));
        Screens.settle(1000);
        ViewGroup web = live.findViewById(R.id.web_xiaoer_layout);
        assertEquals(1, web.getChildCount());
        assertEquals("https://live.example/alive/l_2024", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());

        XeSdkWebActivity none = open(XeSdkWebActivity.class, new Intent()
                .putExtra(XeSdkWebActivity.ALIVE_URL, "https://live.example/alive/l_none")
                .putExtra(XeSdkWebActivity.ALIVE_ID, "l_none"));
        Screens.settle(1000);
        assertEquals("直播课不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.web_xiaoer_layout)).getChildCount());
    }

    static BisExamRecord record(int total, int wrong, int seconds) {
        BisExamRecord record = new BisExamRecord();
        record.setCourse(1);
        record.setTotalQuestions(total);
        record.setWrongQuestions(wrong);
        record.setUserdTime(seconds);
        record.setCreate(new Date(1700000000000L));
        return record;
    }

    @Test
    public void randomPracticeRecordsPageFromTheChosenOneAndShareAsAPicture() {
        ArrayList<BisExamRecord> records = new ArrayList<>();
        records.add(record(10, 1, 300));
        records.add(record(20, 4, 75));
        RandomRecordPageActivity activity = open(RandomRecordPageActivity.class,
                new Intent().putParcelableArrayListExtra("arrays", records).putExtra("position", 1));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(Screens.find(activity.findViewById(R.id.record_content), "正确率 80%"));
        assertNotNull(Screens.find(activity.findViewById(R.id.record_content), "用时 1分15秒"));
        activity.findViewById(R.id.record_page_share).performClick();
        Screens.settle(300);
        assertNotNull(Screens.dialog());
    }

    @Test
    public void requirementRemarksAreAddedToTheDescriptionOfAtMost100Characters() {
        Activity from = PracticeScreensTest.from();
        RequirementAdditionActivity.start(from, "想学C1", 7);
        RequirementAdditionActivity activity = open(RequirementAdditionActivity.class, shadowOf(from).getNextStartedActivity());
        Screens.settle(1000);
        GridView remarks = activity.findViewById(R.id.requirement_desc_list);
        assertEquals(6, remarks.getAdapter().getCount());
        remarks.performItemClick(remarks.getAdapter().getView(0, null, remarks), 0, 0);
        EditText desc = activity.findViewById(R.id.requirement_desc);
        assertEquals("想学C1\n周末练车", desc.getText().toString());

        desc.setText(new String(new char[101]).replace('\0', '练'));
        activity.finish();
        assertEquals("最多100个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        desc.setText("周末练车");
        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("周末练车", shadowOf(activity).getResultIntent().getStringExtra(RequirementAdditionActivity.EXTRA_DESC));
    }

    @Test
    public void hotTalkTagListsItsTopicsAndOpensATalkUnlessItIsClosed() {
        Activity from = PracticeScreensTest.from();
        TopicCardDetailActivity.enter(from, "t12");
        TopicCardDetailActivity topics = open(TopicCardDetailActivity.class, shadowOf(from).getNextStartedActivity());
        Screens.settle(1000);
        ListView list = topics.findViewById(R.id.ui1_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("倒车入库一把进，分享我的点位", list.getAdapter().getItem(0));
        topics.findViewById(R.id.tv_publish_commit).performClick();
        Intent talk = shadowOf(topics).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), talk.getComponent().getClassName());
        TieZiDataBean.TagInfoBean tag = talk.getParcelableExtra("data");
        assertEquals(TieZiDataBean.TagInfoBean.PRODUCTION_FID, tag.getFid());

        TopicCardDetailActivity.enter(from, "t13");
        TopicCardDetailActivity closed = open(TopicCardDetailActivity.class, shadowOf(from).getNextStartedActivity());
        Screens.settle(1000);
        assertEquals(View.GONE, closed.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void questionVideoWithoutItsFileShowsNothingAndClosesCleanly() {
        QuestionVideoPalyerActivity player = open(QuestionVideoPalyerActivity.class,
                new Intent().putExtra("assets_filename", "video/none.mp4"));
        assertNotNull(player.findViewById(R.id.surface));
        assertNull(player.mediaPlayer);
        player.finish();
        assertTrue(player.isFinishing());
    }
}
