package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.vip.SprintExamActivity;
import cn.branonex.drivingtest.ui.vip.VipExamActivity;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.ui.vip.VipExamGuideActivity;

/** The mock exams' guide and the VIP and sprint exams it starts. */
@RunWith(RobolectricTestRunner.class)
public class MockExamScreensTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @After
    public void forget() {
        AppPrefs.getVipPrefs().saveRightQuestionIds("", 1);
        AppPrefs.getExamPrefs().setSprintAnsweredIdsSubject4("");
        AppPrefs.getInstance().putInt("sprint_share_state", 0);
        AppPrefs.getInstance().putLong("course_four_exam_time", 0);
    }

    static Activity guide(int subject, String openType) {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).setup().get(), VipExamGuideActivity.class)
                .putExtra(VipExamGuideActivity.EXTRA_SUBJECT, subject);
        if (openType != null) {
            intent.putExtra("open_type", openType);
        }
        Activity screen = Robolectric.buildActivity(VipExamGuideActivity.class, intent).setup().get();
        Screens.settle(300);
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T exam = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1500);
        Screens.click(exam, "我知道了");
        Screens.settle(300);
        return exam;
    }

    @Test
    public void theVipGuideStartsTheVipExamWhichKeepsTheRightAnswersForTheNextOne() {
        Activity screen = guide(1, "Vip");
        assertEquals("智能模拟考试", text(screen, R.id.abs_title));
        assertEquals("100题", text(screen, R.id.exam_guide_question_count));
        assertEquals("45分钟", text(screen, R.id.exam_guide_time));
        assertEquals("满分100分，90分及格", text(screen, R.id.exam_guide_standard));

        assertTrue(Screens.click(screen, "开始模考"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VipExamActivity.class.getName(), intent.getComponent().getClassName());
        VipExamActivity exam = start(VipExamActivity.class, intent);
        // subject one's general bank here: 10 questions (two more are a city's local ones)
        assertEquals(10, exam.mQuestionList.size());

        BisQuestion first = exam.mQuestionList.get(0);
        exam.onAnsweredCall(true, String.valueOf(first.getQuestionId()));
        exam.onAnsweredCall(false, String.valueOf(exam.mQuestionList.get(1).getQuestionId()));
        exam.exit();
        assertEquals(String.valueOf(first.getQuestionId()), AppPrefs.getVipPrefs().getRightQuestionIds(1));
    }

    @Test
    public void theSprintGuideStartsTheSprintExamWithoutTheQuestionsAlreadyDone() {
        // the sprint page (shared, with an exam day set) starts its mock exam through the guide
        AppPrefs.getInstance().putInt("sprint_share_state", 1);
        AppPrefs.getInstance().putLong("course_four_exam_time", System.currentTimeMillis() + 5 * 86400000L);
        Activity sprint = Robolectric.buildActivity(SprintTestActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SprintTestActivity.class).putExtra(SprintTestActivity.COURSETYPE, 4)).setup().get();
        Screens.settle(300);
        assertTrue(Screens.click(sprint, "开始冲刺模考"));
        Activity screen = Robolectric.buildActivity(VipExamGuideActivity.class, shadowOf(sprint).getNextStartedActivity()).setup().get();
        Screens.settle(300);
        assertEquals("考前冲刺", text(screen, R.id.abs_title));
        assertEquals("50题", text(screen, R.id.exam_guide_question_count));
        assertEquals("30分钟", text(screen, R.id.exam_guide_time));

        assertTrue(Screens.click(screen, "全真模拟考试"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SprintExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("subject", 0));

        SprintExamActivity whole = start(SprintExamActivity.class, intent);
        // subject four's bank here: 10 questions, fewer than its type quotas
        assertEquals(10, whole.mQuestionList.size());
        String done = whole.mQuestionList.get(0).getQuestionId() + "," + whole.mQuestionList.get(1).getQuestionId();
        whole.onAnsweredCall(true, String.valueOf(whole.mQuestionList.get(0).getQuestionId()));
        whole.onAnsweredCall(false, String.valueOf(whole.mQuestionList.get(1).getQuestionId()));
        whole.exit();
        assertEquals(2, AppPrefs.getExamPrefs().getSprintAnsweredIdsSubject4().split(",").length);

        SprintExamActivity next = start(SprintExamActivity.class, intent);
        assertEquals(8, next.mQuestionList.size());
        for (BisQuestion q : next.mQuestionList) {
            assertFalse(Arrays.asList(done.split(",")).contains(String.valueOf(q.getQuestionId())));
        }
    }
}
