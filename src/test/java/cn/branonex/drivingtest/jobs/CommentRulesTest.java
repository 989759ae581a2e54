package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.CancelOrderActivity;
import cn.branonex.drivingtest.ui.CommentAppScoreDialog;
import cn.branonex.drivingtest.ui.CommentSubmitActivity;

/** The rules of the comment, rating and cancel forms. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void onlySubjectValuesOneAndThreeNameTheQuestion() {
        CommentSubmitActivity three = CommentScreensTest.open(CommentSubmitActivity.class, CommentScreensTest.question(3, 7));
        assertEquals("科目三第7题", ((TextView) three.findViewById(R.id.question_title_label)).getText().toString());
        CommentSubmitActivity other = CommentScreensTest.open(CommentSubmitActivity.class, CommentScreensTest.question(2, 7));
        assertEquals("", ((TextView) other.findViewById(R.id.question_title_label)).getText().toString());
    }

    @Test
    public void aRatingTypeOutsideTheTextsGetsTheGeneralText() {
        CommentAppScoreDialog dialog = CommentScreensTest.open(CommentAppScoreDialog.class, new Intent());
        String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        assertEquals("嘿，小伙伴！勤练习，多做题，理论考试轻松过！努力加油！鼓励自己！也鼓励下我们好不好？！", text);
    }

    private static CancelOrderActivity cancelOf(String orderId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CancelOrderActivity.enter(host, orderId);
        return CommentScreensTest.open(CancelOrderActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aReasonOfOwnWordsMayHaveAtMostSeventyCharacters() {
        CancelOrderActivity cancel = cancelOf("A100");
        CommentScreensTest.click(cancel, "other_reason_layout");
        ((EditText) cancel.findViewById(R.id.edit)).setText("临时有事".repeat(18));
        CommentScreensTest.click(cancel, "tv_cancel");
        assertEquals("字数不得超过70个字", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void aCancelTheServerRefusesShowsItsReasonAndStays() {
        CancelOrderActivity cancel = cancelOf("A900");
        CommentScreensTest.click(cancel, "tv_cancel");
        assertEquals("该预约已开始，无法取消", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
    }
}
