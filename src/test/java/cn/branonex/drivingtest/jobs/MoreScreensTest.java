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
import cn.branonex.drivingtest.ui.question.SpecialPracticeActivity;

/** Screens of the app's other corners (feedback, push download, chapters, knowledge points, images). */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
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
        assertEquals("相关考题 (3)", text(activity, R.id.tvQuestion).trim());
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
}
