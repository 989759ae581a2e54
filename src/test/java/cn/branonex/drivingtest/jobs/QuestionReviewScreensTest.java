package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.page;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.text;
import static cn.branonex.drivingtest.jobs.QuestionPracticeScreensTest.decor;
import static cn.branonex.drivingtest.jobs.QuestionPracticeScreensTest.questionPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.exam.ExamResultChartsActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailByTypeActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailPageActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordPageActivity;
import cn.branonex.drivingtest.ui.question.QuestionPhotoView;
import cn.branonex.drivingtest.ui.question.QuestionSpecialTipActivity;
import cn.branonex.drivingtest.ui.question.SpotExamActivity;
import cn.branonex.drivingtest.ui.question.StraightStudyExamStepAct;
import cn.branonex.drivingtest.ui.question.TagListActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionGuideActivity;
import cn.branonex.drivingtest.ui.sprinttest.SuccessOpenSprintTestActivity;
import cn.branonex.drivingtest.ui.statictis.DataStatictisActivity;
import cn.branonex.drivingtest.ui.statictis.StatictisActivity;
import cn.branonex.drivingtest.widget.RefreshLoadView;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;

/** The exam records with their reviews, the spot exam and the result and guide screens. */
@RunWith(RobolectricTestRunner.class)
public class QuestionReviewScreensTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
        db.db.delete("dt_exam_record", null, null);
        db.db.delete("dt_exam_record_detail", null, null);
    }

    /** A mock exam of subject one over its first four questions: two right, one wrong, one open. */
    static int saveExam(DbAccessor db) {
        List<BisQuestion> paper = new ArrayList<>(db.getQuestions(1).subList(0, 4));
        answer(paper.get(0), paper.get(0).getAnswer(), true);
        answer(paper.get(1), paper.get(1).getAnswer(), true);
        answer(paper.get(2), "C", false);
        return (int) db.saveExamRecord(1, 600, paper, 1);
    }

    private static void answer(BisQuestion question, String letters, boolean right) {
        question.setAnswered(true);
        question.setChooses(letters.split(","));
        question.setRight(right);
    }

    @Test
    public void examRecordsShowTheExamAndOpenTheReviewOfItsWrongQuestions() {
        saveExam(db);
        Activity records = open(ExamRecordPageActivity.class, new Intent(app, ExamRecordPageActivity.class)
                .putExtra(ExamRecordPageActivity.EXTRA_KM, 1));
        assertEquals("第1次模拟考试", text(decor(records), R.id.exam_record_index));
        assertEquals("答对2题，共4题", text(decor(records), R.id.exam_record_right));
        assertEquals("不合格", text(decor(records), R.id.exam_record_result));

        assertTrue(Screens.click(records, "错题回顾"));
        Intent review = started(records);
        assertEquals(ExamRecordDetailActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getBooleanExtra(ExamRecordDetailActivity.EXTRA_ONLY_WRONG, false));

        assertTrue(Screens.click(records, "删除"));
        assertEquals(0, db.getExamCount(1));
        assertEquals(0, ((ViewPager) records.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void paperReviewPagesThroughTheExamAndItsAnswerSheet() {
        saveExam(db);
        Activity records = open(ExamRecordPageActivity.class, new Intent(app, ExamRecordPageActivity.class)
                .putExtra(ExamRecordPageActivity.EXTRA_KM, 1));
        assertTrue(Screens.click(records, "试卷回顾"));
        Intent started = started(records);
        assertEquals(ExamRecordDetailPageActivity.class.getName(), started.getComponent().getClassName());
        ExamRecordDetailPageActivity paper = open(ExamRecordDetailPageActivity.class, started);
        assertNotNull(Screens.find(decor(paper), "第1题"));
        assertTrue(text(questionPage(paper, 0), R.id.question_exam_result).startsWith("回答正确："));

        assertTrue(Screens.click(paper, "答题卡"));
        PopupWindow sheet = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals("对2 错1 未答1", text(sheet.getContentView(), R.id.answer_sheet_statistics));
        GridView grid = sheet.getContentView().findViewById(R.id.grid_view);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_01).performClick();
        Screens.settle(300);
        assertFalse(sheet.isShowing());
        assertNotNull(Screens.find(decor(paper), "第3题"));
        assertTrue(text(questionPage(paper, 2), R.id.question_exam_result).startsWith("回答错误：C，正确答案"));

        // The open fourth question, answered wrong now, goes into the wrong book.
        paper.selectPage(3);
        Screens.settle(300);
        BisQuestion open = paper.getCurrentQuestion();
        long wrongs = db.getWrongCount(1);
        questionPage(paper, 3).findViewById(PracticeScreensTest.optionId(PracticeScreensTest.wrongLetter(open))).performClick();
        Screens.settle(300);
        assertEquals(wrongs + 1, db.getWrongCount(1));
    }

    @Test
    public void wrongReviewShowsOnlyTheWrongAnswerWithTheRightOne() {
        int record = saveExam(db);
        ExamRecordDetailActivity review = open(ExamRecordDetailActivity.class,
                new Intent(app, ExamRecordDetailActivity.class).putExtra("subject", 1)
                        .putExtra(ExamRecordDetailActivity.EXTRA_RECORD_ID, record)
                        .putExtra(ExamRecordDetailActivity.EXTRA_ONLY_WRONG, true));

        assertEquals("错题回顾", review.getTitle().toString());
        assertEquals("1/1", text(decor(review), R.id.mSheetView));
        assertTrue(text(page(review), R.id.question_exam_result).startsWith("回答错误：C，正确答案"));
    }

    @Test
    public void reviewByIdsShowsThoseQuestionsOfTheExam() {
        int record = saveExam(db);
        List<BisQuestion> paper = db.getExamRecordQuestions(record, false);
        String ids = paper.get(3).getQuestionId() + "," + paper.get(1).getQuestionId();
        ExamRecordDetailByTypeActivity review = open(ExamRecordDetailByTypeActivity.class,
                new Intent(app, ExamRecordDetailByTypeActivity.class).putExtra("subject", 1)
                        .putExtra(ExamRecordDetailByTypeActivity.EXTRA_RECORD_ID, record)
                        .putExtra(ExamRecordDetailByTypeActivity.EXTRA_IDS, ids)
                        .putExtra(ExamRecordDetailByTypeActivity.EXTRA_TITLE, "未做题"));

        assertEquals("未做题", review.getTitle().toString());
        assertEquals("1/2", text(decor(review), R.id.mSheetView));
        assertEquals(paper.get(1).getRealQuestion(), text(page(review), R.id.question_exam_text));
    }

    @Test
    public void spotExamShowsItsPaperWithTheTipOnce() {
        Activity from = from();
        SpotExamActivity.start(from, SubjectType.Subject_1);
        SpotExamActivity exam = ExamScreensTest.startExam(SpotExamActivity.class, started(from));

        assertEquals(1, exam.mQuestionList.size());
        assertEquals(9, exam.mQuestionList.get(0).getQuestionId());
        assertEquals("专属考题押题卷已奉上，请小主笑纳~", text(decor(exam), R.id.title_view));
        assertTrue(AppPrefs.getCommonPref().getBoolean("spot_question_toptip_hasshow_tag", false));
    }

    @Test
    public void photoViewSendsTheUnclearPictureFeedback() {
        Intent intent = new Intent(app, QuestionPhotoView.class).putExtra("image_url", "file:///android_asset/none.png")
                .putExtra(QuestionPhotoView.EXTRA_QUESTION_ID, 3).putExtra(QuestionPhotoView.EXTRA_COURSE_INDEX, 1);
        Activity photo = open(QuestionPhotoView.class, intent);

        assertTrue(Screens.click(photo, "图片不清晰"));
        // the answer's thanks shows for a moment
        boolean thanked = false;
        for (int i = 0; i < 30 && !thanked; i++) {
            Screens.settle(100);
            thanked = Screens.dialog() != null
                    && Screens.find(Screens.dialog().getWindow().getDecorView(), "我们会尽快优化，感谢亲的支持！") != null;
        }
        assertTrue(thanked);
    }

    @Test
    public void photoViewOffersNoFeedbackWithoutAQuestion() {
        Activity photo = open(QuestionPhotoView.class,
                new Intent(app, QuestionPhotoView.class).putExtra("image_url", "file:///android_asset/none.png"));
        assertEquals(View.GONE, photo.findViewById(R.id.pic_clearness_tv).getVisibility());
    }

    @Test
    public void specialTipOfAnUnknownCategoryCloses() {
        Activity tip = open(QuestionSpecialTipActivity.class,
                new Intent(app, QuestionSpecialTipActivity.class).putExtra("title", "天气"));
        assertTrue(tip.isFinishing());
    }

    @Test
    public void straightExamGuideShowsItsSixSteps() {
        Activity guide = open(StraightStudyExamStepAct.class, new Intent(app, StraightStudyExamStepAct.class));
        assertEquals(6, ((ListView) guide.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals("直通车考学指导", guide.getTitle().toString());
    }

    @Test
    public void progressStatisticsShowTheCountsAndOpenTheWrongQuestionGuide() {
        Activity stats = open(StatictisActivity.class, new Intent(app, StatictisActivity.class)
                .putExtra(StatictisActivity.EXTRA_RIGHT_NUM, 3).putExtra(StatictisActivity.EXTRA_ERROR_NUM, 1));
        assertEquals("答对3题", text(decor(stats), R.id.right_question));
        assertEquals("未答0题", text(decor(stats), R.id.no_question));
        assertEquals(View.GONE, stats.findViewById(R.id.no_btn).getVisibility());

        stats.findViewById(R.id.error_btn).performClick();
        assertEquals(WrongQuestionGuideActivity.class.getName(), started(stats).getComponent().getClassName());
    }

    @Test
    public void dataStatisticsScoreTheAnswers() {
        Activity stats = open(DataStatictisActivity.class, new Intent(app, DataStatictisActivity.class)
                .putExtra(DataStatictisActivity.EXTRA_RIGHT_NUM, 40).putExtra(DataStatictisActivity.EXTRA_ERROR_NUM, 10)
                .putExtra(DataStatictisActivity.EXTRA_NO_NUM, 50).putExtra(DataStatictisActivity.EXTRA_SUBJECT, 3));
        assertEquals("科目四整体答题数据统计结果", text(decor(stats), R.id.sub_title));
        // 80% right of the answered, half of all answered: 0.8 * 0.6 + 0.5 * 0.4 = 68
        assertEquals("68", text(decor(stats), R.id.answer_score));
        assertEquals("加油吧骚年，向胜利前进！", text(decor(stats), R.id.answer_fight_num));
    }

    @Test
    public void statisticsOpenWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity progress = open(StatictisActivity.class, new Intent(app, StatictisActivity.class)
                    .putExtra(StatictisActivity.EXTRA_RIGHT_NUM, 1).putExtra(StatictisActivity.EXTRA_ERROR_NUM, 2));
            assertEquals("答错2题", text(decor(progress), R.id.error_question));
            Activity data = open(DataStatictisActivity.class, new Intent(app, DataStatictisActivity.class)
                    .putExtra(DataStatictisActivity.EXTRA_RIGHT_NUM, 1).putExtra(DataStatictisActivity.EXTRA_ERROR_NUM, 2));
            assertEquals("答错2题", text(decor(data), R.id.error_answer_tv));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void tagListShowsTheTagsQuestionsAndOpensOne() {
        Activity from = from();
        TagListActivity.enter(from, "高速车速", "t12", "科目一");
        Activity tags = open(TagListActivity.class, started(from));
        assertEquals("- 科目一 -", text(decor(tags), R.id.pName));
        View answers = Screens.find(decor(tags), "4个回答");
        assertNotNull(answers);

        RecyclerView list = ((RefreshLoadView) tags.findViewById(R.id.refreshLoad)).recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = started(tags);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void tagListRowsNameTheirAskers() {
        Activity from = from();
        TagListActivity.enter(from, "高速车速", "t12", "科目一");
        Activity tags = open(TagListActivity.class, started(from));
        assertNotNull(Screens.find(decor(tags), "考前冲刺"));
        assertNotNull(Screens.find(decor(tags), "新手上路"));
    }

    @Test
    public void examRankingsShowTheBoardOfEachPeriodAndAskAGuestToSignIn() {
        Activity charts = open(ExamResultChartsActivity.class, new Intent(app, ExamResultChartsActivity.class)
                .putExtra(ExamResultChartsActivity.EXTRA_KM, 1));
        assertEquals(4, ((ListView) charts.findViewById(android.R.id.list)).getCount());
        assertNotNull(Screens.find(decor(charts), "一次过"));
        assertEquals("今日全国排行榜", text(decor(charts), R.id.list_bar_prompt));
        assertEquals("登录后可查看你的排名", text(decor(charts), R.id.prompt));

        charts.findViewById(R.id.ranks_week).performClick();
        Screens.settle(1000);
        assertEquals("本周全国排行榜", text(decor(charts), R.id.list_bar_prompt));

        assertTrue(Screens.click(charts, "登录"));
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity",
                started(charts).getComponent().getClassName());
    }

    @Test
    public void openedSprintAsksForTheSubjectsExamTime() {
        Activity from = from();
        SuccessOpenSprintTestActivity.enter(from, SubjectType.Subject_4.value());
        Activity success = open(SuccessOpenSprintTestActivity.class, started(from));
        assertEquals("成功开通", success.getTitle().toString());
        assertFalse(Screens.find(decor(success), "设置你的科目四考试时间，冲刺计划按考试日期安排。") == null);
    }
}
