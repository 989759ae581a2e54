package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.optionId;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.page;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.text;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.wrongLetter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import cn.branonex.drivingtest.ui.ExperienceCompletedActivity;
import cn.branonex.drivingtest.ui.experience.RealExperienceActivity;
import cn.branonex.drivingtest.ui.experience.SameQuesTestSiteActivity;
import cn.branonex.drivingtest.ui.learning.PracticeGuideOrderActivity;
import cn.branonex.drivingtest.ui.question.CategoryPricateActivity;
import cn.branonex.drivingtest.ui.question.ChapterPracticeActivity;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.question.FallibeQuestionsPracticeActivity;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.question.QuestionSpecialTipActivity;
import cn.branonex.drivingtest.ui.question.StrengthenGuideActivity;
import cn.branonex.drivingtest.ui.question.UnansweredPracticeActivity;
import cn.branonex.drivingtest.ui.question.WrongFavSettingAct;
import cn.branonex.drivingtest.ui.question.WrongQuestionGuideActivity;
import cn.branonex.drivingtest.ui.question.practise.PractiseResultActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.question.vip.VipSubjectPracticeActivity;

/** The question practices of the bank's chapters, categories and ranks, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeScreensTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void chapterGuideOpensTheChapterPracticeAtTheChaptersFirstOpenQuestion() {
        Activity from = from();
        PracticeGuideOrderActivity.enter(from, SubjectType.Subject_1.value());
        Activity guide = open(PracticeGuideOrderActivity.class, started(from));
        View chapter = (View) Screens.find(decor(guide), "第3章 道路通行条件及通行规定").getParent();
        assertEquals("共3题，已做0题", text(chapter, R.id.subject_point_desc));

        chapter.performClick();
        ChapterPracticeActivity practice = open(ChapterPracticeActivity.class, started(guide));

        // Chapters 1 and 2 hold eight questions; the third chapter starts at the ninth.
        assertEquals("9/12", text(decor(practice), R.id.mSheetView));
        assertEquals(3, practice.getCurrentQuestion().getChapter());
        // The chapter holds a question of a city's own bank: its tip is shown.
        assertEquals("已为你准备的科一地方题，共3道，考前练一练更安心",
                text(Screens.dialog().getWindow().getDecorView(), R.id.ui2_dialog_message));
    }

    @Test
    public void categoryPracticeShowsTheBanksOwnCategory() {
        Activity from = from();
        CategoryPricateActivity.enter(from, "精选题");
        CategoryPricateActivity practice = open(CategoryPricateActivity.class, started(from));

        assertEquals("1/2", text(decor(practice), R.id.mSheetView));
        assertEquals("机动车驾驶证的有效期分为哪几种？", text(page(practice), R.id.question_exam_text));
    }

    @Test
    public void unansweredPracticeLeavesOutAnsweredQuestionsAndKeepsANewAnswer() {
        db.recordAnswer(1, 1, true);
        UnansweredPracticeActivity practice = open(UnansweredPracticeActivity.class,
                new Intent(app, UnansweredPracticeActivity.class).putExtra("subject", 1));
        assertEquals("1/9", text(decor(practice), R.id.mSheetView));

        BisQuestion question = practice.getCurrentQuestion();
        page(practice).findViewById(optionId(wrongLetter(question))).performClick();
        Screens.settle(1000);

        assertEquals(1, db.getAnswerRecord(1, question.getQuestionId()).getWrongs());
        assertEquals(8, db.queryUnansweredQuestions(1).size());
        assertEquals(1, db.getPracticeState(PracticeMode.DTPracticeModeSubject.index(), 1,
                String.valueOf(question.getQuestionId())));
    }

    @Test
    public void classificationPracticeShowsTheTagsQuestionsAndOpensItsMemoryPoints() {
        Intent intent = new Intent(app, ClassificationPracticeActivity.class).putExtra("subject", 1)
                .putExtra(ClassificationPracticeActivity.EXTRA_IDS, "8,3")
                .putExtra(ClassificationPracticeActivity.EXTRA_TAG, "速度")
                .putExtra(ClassificationPracticeActivity.EXTRA_SHOW_TIP, true);
        ClassificationPracticeActivity practice = open(ClassificationPracticeActivity.class, intent);
        assertEquals("1/2", text(decor(practice), R.id.mSheetView));
        assertTrue(text(page(practice), R.id.question_exam_text).startsWith("机动车通过没有交通信号灯的人行横道"));

        assertTrue(Screens.click(practice, "practice_question_tip"));
        Intent tip = started(practice);
        assertEquals(QuestionSpecialTipActivity.class.getName(), tip.getComponent().getClassName());
        Activity tipScreen = open(QuestionSpecialTipActivity.class, tip);
        assertEquals("速度题记忆点", text(decor(tipScreen), R.id.title_view));
    }

    @Test
    public void mostMissedPracticeOrdersTheRankedQuestionsByTheirShareOfWrongAnswers() {
        FallibeQuestionsPracticeActivity practice = open(FallibeQuestionsPracticeActivity.class,
                new Intent(app, FallibeQuestionsPracticeActivity.class).putExtra("subject", 1));
        // the guide, shown once
        assertTrue(Screens.click(practice, "我知道了"));

        assertEquals("1/4", text(decor(practice), R.id.mSheetView));
        View page = page(practice);
        assertEquals("饮酒后驾驶机动车的，处暂扣6个月机动车驾驶证，并处1000元以上2000元以下罚款。",
                text(page, R.id.question_exam_text));
        assertEquals("全国学员错误率 73.25%", text(page, R.id.question_exam_rank));
    }

    @Test
    public void vipLessonPracticeKeepsTheAnsweredQuestionAndOffersTheNextLesson() {
        Activity from = from();
        VipSubjectPracticeActivity.enter(from, "1", SubjectType.Subject_1.value(), 0);
        VipSubjectPracticeActivity practice = open(VipSubjectPracticeActivity.class, started(from));
        assertEquals("1/1", text(decor(practice), R.id.mSheetView));

        page(practice).findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1000);

        assertEquals(1, db.getPracticeState(PracticeMode.DTVipSubjectPracticeMode.index(), 1, "1"));
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "已完成本课时练习，下一课时已为你开启"));
    }

    @Test
    public void strengthenGuideListsTheCategoriesAndPractisesOne() {
        Activity guide = open(StrengthenGuideActivity.class,
                new Intent(app, StrengthenGuideActivity.class).putExtra(StrengthenGuideActivity.EXTRA_KM, 1));
        View row = (View) Screens.find(decor(guide), "处罚").getParent();
        assertEquals("3题", text(row, R.id.row_03));

        ((View) row.getParent()).performClick();
        Intent started = started(guide);
        assertEquals(ClassificationPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1,4,7", started.getStringExtra(ClassificationPracticeActivity.EXTRA_IDS));
        assertEquals("处罚", started.getStringExtra(ClassificationPracticeActivity.EXTRA_TAG));
    }

    @Test
    public void wrongQuestionGuideCountsTheWrongBookByChapterAndEmptiesIt() {
        db.addWrongQuestion(1, 1);
        db.addWrongQuestion(1, 2);
        db.addWrongQuestion(1, 5);
        Activity guide = open(WrongQuestionGuideActivity.class,
                new Intent(app, WrongQuestionGuideActivity.class).putExtra(WrongQuestionGuideActivity.EXTRA_KM, 1));
        assertEquals("3题", text((View) Screens.find(decor(guide), "全部错题").getParent(), R.id.row_03));
        View chapter = (View) Screens.find(decor(guide), "机动车驾驶证申领和使用规定").getParent();
        assertEquals("2题", text(chapter, R.id.row_03));

        ((View) chapter.getParent()).performClick();
        Intent started = started(guide);
        assertEquals(WrongQuestionPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(WrongQuestionPracticeActivity.EXTRA_CHAPTER));

        assertTrue(Screens.click(guide, "清空错题"));
        assertEquals(0, db.getWrongCount(1));
        assertNotNull(Screens.find(decor(guide), "你还没答错过题哦"));
    }

    @Test
    public void wrongQuestionSettingsKeepHowOftenARightAnswerIsNeeded() {
        Activity from = from();
        WrongFavSettingAct.start(from);
        Activity settings = open(WrongFavSettingAct.class, started(from));
        assertEquals("答对后不移除错题", text(decor(settings), R.id.tv_remove_tip));

        assertTrue(Screens.click(settings, "rl_count_setting"));
        ListView counts = ((AlertDialog) Screens.dialog()).getListView();
        counts.performItemClick(null, 3, 3);
        assertTrue(Screens.click(settings, "确定"));

        assertEquals(3, AppPrefs.online().getInt("auto_delete_error_after_times", 0));
        assertEquals("答对3次后自动移除错题", text(decor(settings), R.id.tv_remove_tip));
        assertEquals("3 次", text(decor(settings), R.id.tv_num));
    }

    @Test
    public void samePointQuestionsEndInTheExperienceSummaryThatAsksAGuestToSignIn() {
        Intent intent = new Intent(app, SameQuesTestSiteActivity.class).putExtra("subject", 1)
                .putExtra("type", 2).putExtra("queslist", "1,4").putExtra("totalCount", 5200)
                .putExtra(SameQuesTestSiteActivity.EXTRA_DO_COUNT, 1)
                .putExtra(SameQuesTestSiteActivity.EXTRA_STREAMLINE_COUNT, 3);
        SameQuesTestSiteActivity same = open(SameQuesTestSiteActivity.class, intent);
        assertEquals("同考点题1/2", same.getTitle().toString());

        assertTrue(Screens.click(same, "下一题"));
        assertTrue(Screens.click(same, "下一题"));
        Intent summary = started(same);
        assertEquals(ExperienceCompletedActivity.class.getName(), summary.getComponent().getClassName());
        Activity completed = open(ExperienceCompletedActivity.class, summary);
        assertEquals("专家已帮您精简3题", text(decor(completed), R.id.tvAnwserQuestionCount));
        assertEquals("已有 5200位学员 开通", text(decor(completed), R.id.tv_already_open_number));

        assertTrue(Screens.click(completed, "ll_open_vip"));
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity",
                started(completed).getComponent().getClassName());
    }

    @Test
    public void realQuestionExperienceOffersTheFirstQuestionsSamePointsOnItsFirstPage() {
        RealExperienceActivity real = open(RealExperienceActivity.class, new Intent(app, RealExperienceActivity.class)
                .putExtra("subject", 1).putExtra("source", "体验"));
        assertEquals("真题体验1", real.getTitle().toString());
        assertEquals("1题抵3题, 专家已为你精简2道同考点题 >>", text(decor(real), R.id.experience_same_hint));
        assertTrue(decor(real).findViewById(R.id.experience_same_hint).isShown());
    }

    @Test
    public void realQuestionExperienceShowsTheTwoRealQuestionsWithTheirSamePointsAndEndsInTheSummary() {
        RealExperienceActivity real = open(RealExperienceActivity.class, new Intent(app, RealExperienceActivity.class)
                .putExtra("subject", 1).putExtra("source", "体验").putExtra("totalCount", 5200));
        View page = questionPage(real, 0);
        assertEquals("驾驶机动车在道路上不按交通信号灯指示通行，属于交通安全违法行为。", text(page, R.id.question_exam_text));
        page.findViewById(R.id.question_exam_option_a).performClick();
        Screens.settle(300);
        assertEquals("回答正确：A", text(page, R.id.question_exam_result));

        assertTrue(Screens.click(real, "下一题"));
        assertEquals("真题体验2", real.getTitle().toString());
        assertEquals("机动车驾驶人在实习期内驾驶机动车时，应当怎样做？",
                text(questionPage(real, 1), R.id.question_exam_text));
        // Its same-point questions are 2, 5 and 7.
        assertEquals("1题抵4题, 专家已为你精简3道同考点题 >>", text(decor(real), R.id.experience_same_hint));

        // Past the last page: one answer, and 2 + 3 same-point questions spared.
        assertTrue(Screens.click(real, "下一题"));
        Intent summary = started(real);
        assertEquals(ExperienceCompletedActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(1, summary.getIntExtra(ExperienceCompletedActivity.EXTRA_COUNT, 0));
        assertEquals(5, summary.getIntExtra(ExperienceCompletedActivity.EXTRA_STREAMLINE_COUNT, 0));
    }

    /** An order-practice answer of subject one, kept as the practice keeps it. */
    static void answerInOrder(DbAccessor db, int questionId, boolean right) {
        PracticeRecord record = new PracticeRecord();
        record.setCourse(1);
        record.setQuestionId(questionId);
        record.setAnswerRight(right);
        record.setAnswer_mode(PracticeMode.DTPracticeModeOrder.index());
        db.saveAnswerRecord(record);
        db.updateQuestionRecord(record);
    }

    @Test
    public void practiceResultShowsTheProgressAndTheWeakestChapterAndLiftsItsCover() {
        // Chapter 1 (ids 1, 4): one of two wrong; chapter 2 (ids 2, 5, 7): all right.
        answerInOrder(db, 1, false);
        answerInOrder(db, 4, true);
        answerInOrder(db, 2, true);
        answerInOrder(db, 5, true);
        answerInOrder(db, 7, true);
        PractiseResultActivity result = open(PractiseResultActivity.class, PractiseResultActivity.createIntent(app,
                "{\"rightCount\":4,\"totalCount\":5,\"course\":1,\"modeIndex\":1,\"ids\":\"1\"}", 1));
        View decor = decor(result);
        assertEquals("4", text(decor, R.id.practise_result_right_num));
        assertEquals("1", text(decor, R.id.practise_result_wrong_num));
        assertEquals("累计答题5题，剩余未做5题", text(decor, R.id.practise_result_text_des));
        assertEquals("已完成50.0%", text(decor, R.id.practise_result_text_second_des));

        assertEquals("强化弱项", text(decor, R.id.practise_result_bottom_text_content));
        RecyclerView weak = decor.findViewById(R.id.practise_result_bottom_recycleview);
        weak.measure(0, 0);
        weak.layout(0, 0, 1000, 1000);
        assertEquals("道路交通安全法律、法规和规章", text(weak.getChildAt(0), R.id.weak_type_title));
        assertEquals("错误率50%", text(weak.getChildAt(0), R.id.weak_type_rate));

        // The stand-in server keeps the part covered until the user unlocks it.
        assertEquals(View.VISIBLE, decor.findViewById(R.id.practise_bottom_cover).getVisibility());
        assertTrue(Screens.click(result, "解锁查看"));
        Screens.settle(1500);
        assertEquals(View.GONE, decor.findViewById(R.id.practise_bottom_cover).getVisibility());

        assertTrue(Screens.click(result, "练习错题"));
        Intent wrong = started(result);
        assertEquals(WrongQuestionPracticeActivity.class.getName(), wrong.getComponent().getClassName());
        assertEquals("1", wrong.getStringExtra("extra_load_newwrongIds"));
    }

    /** The page of the question at the position, of a screen paging QuestionFragmentForExam. */
    static View questionPage(Activity activity, int position) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragmentForExam
                    && ((QuestionFragmentForExam) fragment).getPagerPosition() == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }
}
