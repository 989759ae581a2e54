package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.ui.AnswerQuestionSkillActivity;
import cn.branonex.drivingtest.ui.FinishAllQuestionActivity;
import cn.branonex.drivingtest.ui.VipAnswerSkillActivity;
import cn.branonex.drivingtest.ui.learning.PracticeGuideSpecialActivity;
import cn.branonex.drivingtest.ui.question.FavoriteQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.question.LocalPracticeActivity;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.question.RandomPracticeActivity;
import cn.branonex.drivingtest.ui.question.SpecialPracticeActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;

/** The practice screens, each opened as its caller opens it and doing its task. */
@RunWith(RobolectricTestRunner.class)
public class PracticeScreensTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
        resetPractice(db);
    }

    /** The answers, books and places kept by earlier tests of this process are dropped. */
    static void resetPractice(DbAccessor db) {
        for (String table : new String[]{"dt_practice_answer", "dt_question_record", "dt_wrong_question",
                "dt_favorite_question"}) {
            db.db.delete(table, null, null);
        }
        AppPrefs.getUserPref().setMaxRightStreak(0);
        for (PracticeMode mode : PracticeMode.values()) {
            AppPrefs.practicePrefs().saveLastPosition(mode, 1, -1);
            AppPrefs.practicePrefs().saveLastPosition(mode, 4, -1);
        }
    }

    /** An activity to start screens from, as the program's screens do. */
    static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the given activity started last. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The page of the practice's current question. */
    static View page(PracticeActivity activity) {
        int current = ((ViewPager) activity.findViewById(R.id.practice_viewpager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragmentForExam
                    && ((QuestionFragmentForExam) fragment).getPagerPosition() == current) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for question " + (current + 1));
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A letter that is not among the question's right letters. */
    static String wrongLetter(BisQuestion question) {
        return question.getAnswer().contains("A") ? "B" : "A";
    }

    static int optionId(String letter) {
        return new int[]{R.id.question_exam_option_a, R.id.question_exam_option_b,
                R.id.question_exam_option_c, R.id.question_exam_option_d}["ABCD".indexOf(letter)];
    }

    @Test
    public void oldOrderPracticeShowsTheQuestionItsCommentsAndMarksAnAnswer() {
        Intent intent = new Intent(app, cn.branonex.drivingtest.ui.OrderPracticeActivity.class).putExtra("km", 1);
        Activity activity = open(cn.branonex.drivingtest.ui.OrderPracticeActivity.class, intent);
        View decor = activity.getWindow().getDecorView();

        assertNotNull(Screens.find(decor, "驾驶机动车在道路上违反道路交通安全法的行为，属于什么行为？"));
        assertTrue(text(decor, R.id.practice_page_comments).contains("小李学车"));

        Screens.click(activity, "A. 违章行为");
        Screens.settle(300);
        assertEquals("回答错误：A，正确答案 B", text(decor, R.id.practice_page_result));
    }

    @Test
    public void orderPracticeShowsTheQuestionAndSavesAnAnswerAsTheModesProgress() {
        OrderPracticeActivity activity = open(OrderPracticeActivity.class,
                OrderPracticeActivity.getIntentInstance2(app, SubjectType.Subject_1.value()));
        View page = page(activity);
        assertEquals("单选题", text(page, R.id.question_exam_type));
        assertEquals("驾驶机动车在道路上违反道路交通安全法的行为，属于什么行为？", text(page, R.id.question_exam_text));
        assertEquals("B. 违法行为", text(page, R.id.question_exam_option_b));

        page.findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1500);

        assertEquals("回答正确：B", text(page, R.id.question_exam_result));
        assertTrue(text(page, R.id.question_exam_explain).startsWith("详解：违反《道路交通安全法》"));
        assertEquals(1, (int) db.getPracticeResultCount(1, PracticeMode.DTPracticeModeOrder).get("right"));
        assertEquals("right answer moves on", 1, ((ViewPager) activity.findViewById(R.id.practice_viewpager)).getCurrentItem());
    }

    @Test
    public void randomPracticePutsAWrongAnswerIntoTheWrongBook() {
        Intent intent = new Intent(app, RandomPracticeActivity.class).putExtra("subject", SubjectType.Subject_1.value());
        RandomPracticeActivity activity = open(RandomPracticeActivity.class, intent);
        BisQuestion question = activity.getCurrentQuestion();
        View page = page(activity);
        assertEquals(question.getRealQuestion(), text(page, R.id.question_exam_text));

        String letter = wrongLetter(question);
        page.findViewById(optionId(letter)).performClick();
        Screens.settle(1500);

        assertTrue(text(page, R.id.question_exam_result).startsWith("回答错误：" + letter));
        assertEquals(1, db.getWrongCount(1));
        assertEquals("✗ 1", text(activity.getWindow().getDecorView(), R.id.wrongAnswerView));
    }

    @Test
    public void localPracticeShowsTheQuestionsOfTheCity() {
        AppPrefs.getInstance().putString("prefs_city_id", "110100");
        AppPrefs.getInstance().putString("prefs_province_id_new", "");
        int count = db.getLocalQuestionCount("110100", 1, SubjectType.Subject_1.databaseValue());
        assertEquals(2, count);
        Activity from = from();
        LocalPracticeActivity.entry(from, SubjectType.Subject_1, count);

        LocalPracticeActivity activity = open(LocalPracticeActivity.class, started(from));

        assertEquals("在本市道路上，驾驶机动车可以在禁止鸣喇叭的区域鸣喇叭催促行人。", text(page(activity), R.id.question_exam_text));
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.mSheetView));
    }

    @Test
    public void favoritePracticeShowsTheFavouritesAndTakesAnAnswer() {
        db.addFavorite(3, 1);
        Intent intent = new Intent(app, FavoriteQuestionPracticeActivity.class)
                .putExtra("subject", 1).putExtra("fromType", 1);
        FavoriteQuestionPracticeActivity activity = open(FavoriteQuestionPracticeActivity.class, intent);
        View page = page(activity);
        assertEquals("判断题", text(page, R.id.question_exam_type));
        assertEquals("A. 正确", text(page, R.id.question_exam_option_a));
        assertEquals(View.GONE, page.findViewById(R.id.question_exam_option_c).getVisibility());

        page.findViewById(R.id.question_exam_option_a).performClick();
        Screens.settle(1000);

        assertEquals("回答正确：A", text(page, R.id.question_exam_result));
        assertEquals("1/1", text(activity.getWindow().getDecorView(), R.id.mSheetView));
    }

    @Test
    public void wrongPracticeShowsTheWrongBookAndCountsARightAnswer() {
        db.addWrongQuestion(1, 2);
        Intent intent = new Intent(app, WrongQuestionPracticeActivity.class)
                .putExtra("subject", 1).putExtra("fromType", 1);
        WrongQuestionPracticeActivity activity = open(WrongQuestionPracticeActivity.class, intent);
        View page = page(activity);
        assertEquals("机动车驾驶人初次申领机动车驾驶证后的实习期是多长时间？", text(page, R.id.question_exam_text));

        page.findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1000);

        assertEquals("回答正确：B", text(page, R.id.question_exam_result));
        assertEquals(1, db.getAnswerRecord(1, 2).getRights());
    }

    @Test
    public void myWrongTabCountsTheWrongBookAndOpensItsPractice() {
        db.addWrongQuestion(1, 1);
        db.addWrongQuestion(1, 2);
        Activity from = from();
        MyFavoriteWithWrongActivity.enter(from, SubjectType.Subject_1.value(), 0);
        Activity activity = open(MyFavoriteWithWrongActivity.class, started(from));

        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "共2道错题"));
        assertTrue(Screens.click(activity, "练习全部错题"));

        Intent started = started(activity);
        assertEquals(WrongQuestionPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("subject", 0));
        assertEquals(1, started.getIntExtra("fromType", 0));
    }

    @Test
    public void answeringTheLastQuestionOpensTheFinishScreenWithTheScore() {
        AppPrefs.getInstance().putLong("first_app_launched_time", System.currentTimeMillis());
        OrderPracticeActivity activity = open(OrderPracticeActivity.class,
                OrderPracticeActivity.getIntentInstance2(app, SubjectType.Subject_1.value()));
        // All questions but the first two were answered before, right.
        List<BisQuestion> questions = db.getQuestions(1, PracticeMode.DTPracticeModeOrder);
        for (BisQuestion question : questions.subList(2, questions.size())) {
            PracticeRecord record = new PracticeRecord();
            record.setCourse(1);
            record.setQuestionId(question.getQuestionId());
            record.setAnswerRight(true);
            record.setAnswer_mode(PracticeMode.DTPracticeModeOrder.index());
            db.saveAnswerRecord(record);
        }
        // The first right, which moves on to the second, answered wrong.
        page(activity).findViewById(optionId(questions.get(0).getAnswer())).performClick();
        Screens.settle(1500);
        page(activity).findViewById(optionId(wrongLetter(questions.get(1)))).performClick();
        Screens.settle(1500);

        // 9 of the 10 questions right: a forecast of 90 points, 90% right.
        Intent started = started(activity);
        assertEquals(FinishAllQuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(90, started.getIntExtra(FinishAllQuestionActivity.EXTRA_SCORE, -1));
        assertEquals(90, started.getIntExtra(FinishAllQuestionActivity.EXTRA_CORRECTRATIO, -1));

        Activity finish = open(FinishAllQuestionActivity.class, started);
        View decor = finish.getWindow().getDecorView();
        assertEquals("科一预测:", text(decor, R.id.statistic_subject));
        assertEquals("90", text(decor, R.id.statistic_score));
        assertEquals("答题正确率90%", text(decor, R.id.tv_progress_second));
        assertEquals("这是你在驾考通的第1天", text(decor, R.id.tv_progress_first));
        assertEquals("最高连续答对1题", text(decor, R.id.tv_progress_third));
    }

    @Test
    public void answerSkillsListTheSkillsWithAnsweredCountsAndOpenTheFirstFree() {
        db.saveAnswerRecord(1, 4, true);
        Activity from = from();
        AnswerQuestionSkillActivity.enter(from, SubjectType.Subject_1.value());
        Activity activity = open(AnswerQuestionSkillActivity.class, started(from));
        View decor = activity.getWindow().getDecorView();

        View name = Screens.find(decor, "违法行为与记分");
        assertNotNull(name);
        View cell = (View) name.getParent();
        assertEquals("1/3", text(cell, R.id.tv_ids_count));

        cell.performClick();
        Intent started = started(activity);
        assertEquals(VipAnswerSkillActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1,4,10", started.getStringExtra(VipAnswerSkillActivity.EXTRA_IDS));
    }

    @Test
    public void specialPracticeListsTheKindsAndPractisesOne() {
        Activity from = from();
        PracticeGuideSpecialActivity.enter(from, SubjectType.Subject_1.value());
        Activity activity = open(PracticeGuideSpecialActivity.class, started(from));

        View judge = (View) Screens.find(activity.getWindow().getDecorView(), "判断题").getParent();
        assertEquals("共5题", text(judge, R.id.subject_point_desc));
        judge.performClick();

        Intent started = started(activity);
        assertEquals(SpecialPracticeActivity.class.getName(), started.getComponent().getClassName());
        SpecialPracticeActivity special = open(SpecialPracticeActivity.class, started);
        assertEquals("判断题", text(page(special), R.id.question_exam_type));
        assertEquals("1/5", text(special.getWindow().getDecorView(), R.id.mSheetView));
    }
}
