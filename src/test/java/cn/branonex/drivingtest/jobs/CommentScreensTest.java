package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.ui.CommentAppScoreDialog;
import cn.branonex.drivingtest.ui.CommentListActivity;
import cn.branonex.drivingtest.ui.CommentSchoolActivity;
import cn.branonex.drivingtest.ui.CommentSubmitActivity;
import cn.branonex.drivingtest.ui.ErrorFeedbackActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;

/** The question comments, the error report, the school rating and the app rating, each doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClassName("cn.branonex.drivingtest", cls.getName()))
                .setup().get();
        Screens.settle(1000);
        return activity;
    }

    static Intent question(int km, int id) {
        return new Intent().putExtra("km", km).putExtra("question_id", id);
    }

    static void click(Activity activity, String what) {
        assertTrue(what, Screens.click(activity, what));
        Screens.settle(800);
    }

    @Test
    public void commentListShowsTheCommentsAndPutsANewOneOnTop() {
        CommentListActivity list = open(CommentListActivity.class, question(1, 12));
        ListView rows = list.findViewById(R.id.comment_list_view);
        assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertTrue(Screens.find(list.getWindow().getDecorView(), "周末练车") != null);

        click(list, "title_right_button");
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CommentSubmitActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(12, form.getIntExtra("question_id", 0));

        CommentSubmitActivity submit = open(CommentSubmitActivity.class, form);
        assertEquals("科目一第12题", ((TextView) submit.findViewById(R.id.question_title_label)).getText().toString());
        ((EditText) submit.findViewById(R.id.comment_content_input)).setText("看清楚题干再选");
        click(submit, "title_left_button");
        assertTrue(submit.isFinishing());
        Intent result = shadowOf(submit).getResultIntent();
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, result);

        CommentModel first = (CommentModel) rows.getAdapter().getItem(0);
        assertEquals("看清楚题干再选", first.content);
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        CommentSubmitActivity submit = open(CommentSubmitActivity.class, question(3, 7));
        click(submit, "title_left_button");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
    }

    @Test
    public void errorReportIsSentAndClosesTheForm() {
        ErrorFeedbackActivity report = open(ErrorFeedbackActivity.class, question(1, 5));
        click(report, "title_left_button");
        assertEquals("请描述题目的错误", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.comment_content_input)).setText("答案应为B");
        click(report, "title_left_button");
        assertEquals("感谢反馈，我们会尽快核实", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void schoolRatingNeedsARatingAndFiveCharactersThenOpensTheSchool() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentSchoolActivity.enter(host, "s1001");
        CommentSchoolActivity rate = open(CommentSchoolActivity.class, shadowOf(host).getNextStartedActivity());
        TextView submit = rate.findViewById(R.id.comment_school_submit);
        assertFalse(submit.isEnabled());

        ((RatingBar) rate.findViewById(R.id.rating_multi_comment)).setRating(4);
        assertTrue(submit.isEnabled());
        ((EditText) rate.findViewById(R.id.edit_comment_school)).setText("很好");
        click(rate, "comment_school_submit");
        assertEquals("对不起，评价请不少于5个字！", ShadowToast.getTextOfLatestToast());

        ((EditText) rate.findViewById(R.id.edit_comment_school)).setText("教练耐心，场地宽敞");
        click(rate, "comment_school_submit");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(rate).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void appRatingShowsTheTextOfItsTypeAndRemembersALaterAnswer() {
        CommentAppScoreDialog dialog = open(CommentAppScoreDialog.class,
                new Intent().putExtra(CommentAppScoreDialog.TAG_EXTRA_TYPE, 2));
        assertEquals(dialog.getResources().getStringArray(R.array.grade_app_desc)[1],
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        click(dialog, "以后再说");
        assertTrue(AppPrefs.getCommonPrefs().getBoolean("prefs_first_late_to_comment_app", false));
        assertTrue(dialog.isFinishing());
        assertNotNull(dialog);
    }
}
