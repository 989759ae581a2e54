package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.business.activity.ExamResultActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.TrafficSignsListActivity;
import cn.branonex.drivingtest.ui.exam.ExamAndScoreActivity;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.PicMarkAct;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.question.SelfExamApplyWebAct;
import cn.branonex.drivingtest.ui.question.SelfStraightExamTipsAct;
import cn.branonex.drivingtest.ui.question.vip.VipStageTestPracticeActivity;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;

/** The exam group's screens, each opened as the program opens it and doing its main task. */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The page of the exam's pager that shows the question at the position. */
    static View page(ExamActivity exam, int position) {
        for (Fragment fragment : exam.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragmentForExam
                    && ((QuestionFragmentForExam) fragment).getPagerPosition() == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static final int[] OPTIONS = {R.id.question_exam_option_a, R.id.question_exam_option_b,
            R.id.question_exam_option_c, R.id.question_exam_option_d};

    /** Taps the given letters on the page, and for a multiple-choice question confirms them. */
    static void answer(View page, BisQuestion question, String... letters) {
        for (String letter : letters) {
            page.findViewById(OPTIONS[letter.charAt(0) - 'A']).performClick();
        }
        if (question.getType() == 2) {
            page.findViewById(R.id.question_exam_submit).performClick();
        }
    }

    static <T extends ExamActivity> T startExam(Class<T> type, Intent intent) {
        T exam = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1500);
        // the note shown before the first exam
        Screens.click(exam, "我知道了");
        Screens.settle(300);
        return exam;
    }

    @Test
    public void examShowsEachQuestionAndAllRightAnswersHandInForTheFullScore() {
        int examsBefore = JKApplication.instance().getDbAccessor().getExamCount(1);
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 1, true, false));
        List<BisQuestion> paper = exam.mQuestionList;
        int total = paper.size();
        assertTrue(total > 0);
        assertTrue(text(exam.getWindow().getDecorView(), R.id.abs_exam_time_text).startsWith("倒计时 44:"));

        for (int i = 0; i < total; i++) {
            assertEquals(i, exam.mViewpager.getCurrentItem());
            BisQuestion question = paper.get(i);
            View page = page(exam, i);
            assertEquals(question.getRealQuestion(), text(page, R.id.question_exam_text));
            assertEquals("A. " + question.getOptionA(), text(page, R.id.question_exam_option_a));
            answer(page, question, question.getAnswer().split(","));
            // a right answer moves on by itself; the last one hands the paper in
            Screens.settle(800);
        }

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("wrong_count", -1));
        List<BisExamRecord> records = JKApplication.instance().getDbAccessor().getExamRecords(1);
        assertEquals(examsBefore + 1, records.size());
        assertEquals(result.getIntExtra("record_id", -1), records.get(0).getId());
        assertEquals(total, records.get(0).getRightQuestions());
        // one point a question of subject one
        assertEquals(total, records.get(0).getExam_score());
        assertTrue(exam.isFinishing());

        ExamResultActivity score = Robolectric.buildActivity(ExamResultActivity.class, result).setup().get();
        assertEquals(total + "分", text(score.getWindow().getDecorView(), R.id.exam_result_score));
        // 90 points pass; the small question bank gives fewer
        assertEquals("很遗憾，考试不合格", text(score.getWindow().getDecorView(), R.id.exam_result_title));
    }

    @Test
    public void examGuideShowsTheExamRecordsAndStartsTheMockExam() {
        int examsBefore = JKApplication.instance().getDbAccessor().getExamCount(1);
        JKApplication.instance().getDbAccessor().saveExamRecord(1, 600,
                JKApplication.instance().getDbAccessor().getQuestions(1), 0);
        Intent intent = new Intent(app, ExamGuideActivity.class);
        intent.putExtra("isModelTest", true);
        intent.putExtra("subject", 1);
        ExamGuideActivity guide = Robolectric.buildActivity(ExamGuideActivity.class, intent).setup().get();
        Screens.settle(1500);
        View root = guide.getWindow().getDecorView();
        assertEquals(String.valueOf(examsBefore + 1), text(root, R.id.exam_time_view));
        assertEquals("立即登录", text(root, R.id.tv_mine_name));

        assertTrue(Screens.click(guide, "exam_guide_full_simulation"));
        Intent exam = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra(ExamActivity.EXTRA_SUBJECT, 0));
    }

    @Test
    public void oldExamGuideShowsTheSubjectsRulesAndStartsItsExam() {
        Intent intent = new Intent(app, cn.branonex.drivingtest.ui.ExamGuideActivity.class).putExtra("km", 3);
        cn.branonex.drivingtest.ui.ExamGuideActivity guide =
                Robolectric.buildActivity(cn.branonex.drivingtest.ui.ExamGuideActivity.class, intent).setup().get();
        View root = guide.getWindow().getDecorView();
        assertEquals("科目三考试", text(root, R.id.exam_title_label));
        assertEquals("50题目", text(root, R.id.exam_question_count_label));
        assertEquals("30分钟", text(root, R.id.exam_duration_label));

        assertTrue(Screens.click(guide, "开始考试"));
        Intent exam = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(4, exam.getIntExtra(ExamActivity.EXTRA_SUBJECT, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void picMarkShowsTheSignSectionsAndOpensOne() {
        Intent intent = new Intent(app, PicMarkAct.class).putExtra("subject", 1);
        PicMarkAct act = Robolectric.buildActivity(PicMarkAct.class, intent).setup().get();
        Screens.settle(1500);
        View tile = act.findViewById(R.id.signs_traffic_signs);
        assertEquals("交通信号", tile.getTag());
        assertNotNull(Screens.find(tile, "3"));

        assertTrue(tile.performClick());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(TrafficSignsListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void picMarkSaysTheBannerIsGoneWhenItsLoadBringsNoAd() {
        List<Integer> said = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                said.add(intent.getIntExtra("practice_ad_visible", -1));
            }
        }, new IntentFilter("action_ad_visible_changed"));
        PicMarkAct act = Robolectric.buildActivity(PicMarkAct.class, new Intent(app, PicMarkAct.class)).setup().get();
        Screens.settle(1500);
        // the stand-in's banner load is empty
        assertEquals(View.GONE, act.findViewById(R.id.question_banner_container).getVisibility());
        assertEquals(Integer.valueOf(View.GONE), said.get(said.size() - 1));
    }

    @Test
    public void selfExamTipsListsTheBookingStepsAndOpensBooking() {
        SelfStraightExamTipsAct act = Robolectric.buildActivity(SelfStraightExamTipsAct.class).setup().get();
        Screens.settle(300);
        ListView list = act.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(Screens.find(list, "2. 点击右上角用户注册，如实填写个人相关信息"));

        assertTrue(Screens.click(act, "立即预约"));
        Intent booking = shadowOf(app).getNextStartedActivity();
        assertEquals(SelfExamApplyWebAct.class.getName(), booking.getComponent().getClassName());
    }

    @Test
    public void vipStageTestHasNoQuestionsForAUserWithoutVip() {
        Intent intent = new Intent(app, VipStageTestPracticeActivity.class);
        intent.putExtra("subject", 1);
        intent.putExtra("unfinished_priority", false);
        VipStageTestPracticeActivity test = startExam(VipStageTestPracticeActivity.class, intent);
        // the stages and their questions come only with the VIP course
        assertEquals(0, test.mQuestionList.size());
        assertEquals(0, test.mViewpager.getAdapter().getCount());

        int examsBefore = JKApplication.instance().getDbAccessor().getExamCount(1);
        test.onBackPressed();
        assertTrue(test.isFinishing());
        assertEquals(examsBefore, JKApplication.instance().getDbAccessor().getExamCount(1));
    }

    @Test
    public void sprintTestStaysLockedWhenSharingCannotHappen() {
        // not shared yet
        cn.branonex.drivingtest.config.AppPrefs.getInstance().putInt("sprint_share_state", 0);
        SprintTestActivity.enter(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(SprintTestActivity.COURSETYPE, 0));
        SprintTestActivity act = Robolectric.buildActivity(SprintTestActivity.class, intent).setup().get();
        Screens.settle(300);
        assertEquals("考前冲刺", act.getTitle().toString());

        assertTrue(Screens.click(act, "分享到朋友圈开通"));
        Screens.settle(300);
        // no WeChat on the device: the share fails and the sprint stays locked
        assertEquals("微信未安装", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.find(act.getWindow().getDecorView(), "分享到朋友圈开通"));
        assertEquals(0, cn.branonex.drivingtest.config.AppPrefs.getInstance().getSprintShareState());
    }

    @Test
    public void examAndScoreListsTheMockExamsAndOpensAPaper() {
        int examsBefore = JKApplication.instance().getDbAccessor().getExamCount(1);
        List<BisQuestion> questions = JKApplication.instance().getDbAccessor().getQuestions(1);
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setAnswered(i == 0);
            questions.get(i).setRight(i == 0);
        }
        long recordId = JKApplication.instance().getDbAccessor().saveExamRecord(1, 600, questions, 0);
        ExamAndScoreActivity.enter(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ExamAndScoreActivity act = Robolectric.buildActivity(ExamAndScoreActivity.class, intent).setup().get();
        Screens.settle(1500);
        View root = act.getWindow().getDecorView();
        assertEquals(String.valueOf(examsBefore + 1), text(root, R.id.fragment_mock_score_number));
        ListView list = act.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the header and the records, newest first
        assertEquals(examsBefore + 2, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent paper = shadowOf(app).getNextStartedActivity();
        assertEquals(recordId, paper.getIntExtra("record_id", 0));
        assertEquals(questions.size() - 1, paper.getIntExtra("wrong_count", -1));
    }
}
