package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.BaoMingActivity;
import cn.branonex.drivingtest.ui.BaoMingInfoList;
import cn.branonex.drivingtest.ui.BaoMingLoginActivity;
import cn.branonex.drivingtest.ui.BaoMingSubmitBill;
import cn.branonex.drivingtest.ui.BaoMingSuccessActivity;
import cn.branonex.drivingtest.ui.BaoMingTouSuActivity;
import cn.branonex.drivingtest.ui.BaoMingWriteInfo;
import cn.branonex.drivingtest.ui.CancelOrderActivity;

/** The old sign-up screens: the complaint form, the appointment cancel and the emptied shells. */
@RunWith(RobolectricTestRunner.class)
public class BaoMingScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void complaintIsRefusedEmptyAndSentWritten() {
        BaoMingTouSuActivity form = CommentScreensTest.open(BaoMingTouSuActivity.class, new Intent()
                .putExtra(BaoMingTouSuActivity.TAG_TC_NAME, "安顺驾校").putExtra(BaoMingTouSuActivity.TAG_TC_ORDER, "B1001"));
        assertEquals("安顺驾校", ((TextView) form.findViewById(R.id.error_feedback_question_desc)).getText().toString());
        CommentScreensTest.click(form, "g_right_view");
        assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.error_feedback_et)).setText("报名后一直没有安排练车");
        CommentScreensTest.click(form, "g_right_view");
        assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void cancellingAnAppointmentSendsTheReasonAndTellsTheLists() {
        List<Intent> refreshed = SchoolsScreensTest.broadcasts("ACTION_CANCEL_APPOINTMENT_REFRESH");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CancelOrderActivity.enter(host, "R101");
        CancelOrderActivity cancel = CommentScreensTest.open(CancelOrderActivity.class, shadowOf(host).getNextStartedActivity());

        CommentScreensTest.click(cancel, "other_reason_layout");
        ((EditText) cancel.findViewById(R.id.edit)).setText("有事");
        CommentScreensTest.click(cancel, "tv_cancel");
        assertEquals("字数不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());

        CommentScreensTest.click(cancel, "wrong_date_layout");
        CommentScreensTest.click(cancel, "tv_cancel");
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, refreshed.size());
        assertEquals("R101", refreshed.get(0).getStringExtra(CancelOrderActivity.EXTRA_ORDERID));
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void theEmptiedSignUpShellsOpen() {
        for (Class<? extends Activity> shell : List.of(BaoMingActivity.class, BaoMingInfoList.class,
                BaoMingLoginActivity.class, BaoMingSubmitBill.class, BaoMingSuccessActivity.class, BaoMingWriteInfo.class)) {
            assertFalse(shell.getName(), Robolectric.buildActivity(shell).setup().get().isFinishing());
        }
    }
}
