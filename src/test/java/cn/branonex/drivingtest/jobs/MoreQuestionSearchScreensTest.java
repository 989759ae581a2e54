package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ShakeSearchQuestionActivity;
import cn.branonex.drivingtest.ui.ShakeSearchResultActivity;
import cn.branonex.drivingtest.ui.WrongListActivity;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.search.SearchResultListAct;
import cn.branonex.drivingtest.ui.search.SingleQuestionActivity;

/** The question searches: the paged keyword list with its one-question view, and the quick search with its answer pager. */
@RunWith(RobolectricTestRunner.class)
public class MoreQuestionSearchScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
        PracticeScreensTest.resetPractice(JKApplication.instance().getDbAccessor());
    }

    @Test
    public void keywordListShowsTheSubjectsMatchesAndOpensOneToReadOnly() {
        Activity from = from();
        SearchResultListAct.start(from, 3, "警告标志");
        SearchResultListAct list = open(SearchResultListAct.class, started(from));
        assertEquals("科目四", list.getTitle().toString());
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(1, rows.getCount() - rows.getFooterViewsCount());
        assertTrue(((BisQuestion) rows.getAdapter().getItem(0)).getRealQuestion().contains("高速公路上发生故障"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SingleQuestionActivity single = open(SingleQuestionActivity.class, started(list));
        View page = PracticeScreensTest.page(single);
        page.findViewById(R.id.question_exam_option_c).performClick();
        Screens.settle(300);
        assertEquals("a shown question takes no answer", "", PracticeScreensTest.text(page, R.id.question_exam_result));
        assertEquals(0, single.getAnsweredCount());
    }

    @Test
    public void searchesWithoutSubjectOrWordOrAnUnknownQuestionClose() {
        Activity from = from();
        SearchResultListAct.start(from, 1, "");
        assertTrue(Robolectric.buildActivity(SearchResultListAct.class, started(from)).setup().get().isFinishing());
        SearchResultListAct.start(from, 0, "机动车");
        assertTrue(Robolectric.buildActivity(SearchResultListAct.class, started(from)).setup().get().isFinishing());
        SingleQuestionActivity.start(from, 99999, 1);
        assertTrue(Robolectric.buildActivity(SingleQuestionActivity.class, started(from)).setup().get().isFinishing());
    }

    @Test
    public void keywordSearchPagesByOffsetAndLeavesOutCityQuestions() {
        java.util.List<BisQuestion> first = JKApplication.instance().getDbAccessor().search(1, "机动车", 0, 3);
        java.util.List<BisQuestion> second = JKApplication.instance().getDbAccessor().search(1, "机动车", 3, 3);
        assertEquals(3, first.size());
        assertFalse(first.get(2).getQuestionId() == second.get(0).getQuestionId());
        assertEquals("the local questions of a city are left out", 0,
                JKApplication.instance().getDbAccessor().search(1, "校车", 0, 20).size());
    }

    @Test
    public void quickSearchListsBySubjectAndOpensTheFoundQuestionsToAnswer() {
        ShakeSearchQuestionActivity search = Robolectric.buildActivity(ShakeSearchQuestionActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input_edit);
        ListView rows = search.findViewById(R.id.result_list);
        input.setText("机动车");
        assertEquals(9, rows.getAdapter().getCount());
        Screens.click(search, "科目四");
        assertEquals(4, rows.getAdapter().getCount());
        Screens.click(search, "科目一");
        assertEquals(9, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.delete_icon).getVisibility());

        rows.performItemClick(null, 1, 1);
        Intent intent = started(search);
        assertEquals(1, intent.getIntExtra(ShakeSearchResultActivity.EXTRA_KM, 0));
        ShakeSearchResultActivity pager = open(ShakeSearchResultActivity.class, intent);
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        assertTrue(pager.getCurrentQuestion().getRealQuestion().startsWith("饮酒后驾驶机动车"));

        viewPager.setCurrentItem(3);
        Screens.settle(1500);
        View page = currentPage(pager);
        TextView comments = page.findViewById(R.id.question_exam_comments);
        assertTrue(comments.getText().toString().startsWith("小李学车："));
        page.findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1500);
        assertEquals("a right answer moves on", 4, viewPager.getCurrentItem());

        Screens.click(search, "delete_icon");
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void quickSearchAsksForAWordAndSaysWhenNothingIsFound() {
        ShakeSearchQuestionActivity search = Robolectric.buildActivity(ShakeSearchQuestionActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input_edit);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入题目关键字", ShadowToast.getTextOfLatestToast());
        input.setText("潜水艇");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_record).getVisibility());
        assertEquals(0, ((ListView) search.findViewById(R.id.result_list)).getAdapter().getCount());
    }

    @Test
    public void fiveWrongAnswersInARowOfferTheWrongQuestionBook() {
        ShakeSearchQuestionActivity search = Robolectric.buildActivity(ShakeSearchQuestionActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input_edit)).setText("机动车");
        ListView rows = search.findViewById(R.id.result_list);
        rows.performItemClick(null, 0, 0);
        ShakeSearchResultActivity pager = open(ShakeSearchResultActivity.class, started(search));
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        for (int i = 0; i < 5; i++) {
            viewPager.setCurrentItem(i);
            Screens.settle(300);
            BisQuestion question = pager.getCurrentQuestion();
            assertNull("no dialog before the fifth", i < 4 ? Screens.dialog() : null);
            currentPage(pager).findViewById(question.getAnswer().contains("A") ? R.id.question_exam_option_b
                    : R.id.question_exam_option_a).performClick();
            Screens.settle(300);
        }
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "目前您总共已经做错5题,是去错题库,还是继续?"));
        Screens.click(pager, "去错题库");
        Intent book = started(pager);
        assertEquals(WrongListActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1, book.getIntExtra("from", 0));
    }

    @Test
    public void theAnswerPagerComingBackFromAnotherScreenHearsACommentOnce() {
        ShakeSearchQuestionActivity search = Robolectric.buildActivity(ShakeSearchQuestionActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input_edit)).setText("机动车");
        ((ListView) search.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
        ActivityController<ShakeSearchResultActivity> pager = Robolectric.buildActivity(ShakeSearchResultActivity.class, started(search)).setup();
        pager.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getBroadcastReceiver() == pager.get().commentReceiver).count());
    }

    static View currentPage(ShakeSearchResultActivity pager) {
        int current = ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem();
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragmentForExam && ((QuestionFragmentForExam) fragment).getPagerPosition() == current) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + current);
    }
}
