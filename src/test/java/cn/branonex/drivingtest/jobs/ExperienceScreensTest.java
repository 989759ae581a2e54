package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.ExperienceCompletedActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;

/** The summary at the end of a VIP experience (its sign-in path is in QuestionPracticeScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class ExperienceScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static ExperienceCompletedActivity finishedExperience() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceCompletedActivity.start(host, 50, 12, 1, 3, "真实考场", 20345);
        return CommentScreensTest.open(ExperienceCompletedActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openVipOfASignedInUserOpensThePurchase() throws Exception {
        CommunityScreensTest.signIn();
        ExperienceCompletedActivity done = finishedExperience();
        assertEquals("如果1道题=1分钟, 你已节约12分钟", ((TextView) done.findViewById(R.id.tvSaveTime)).getText().toString());
        CommentScreensTest.click(done, "ll_open_vip");
        Intent pay = shadowOf(done).getNextStartedActivity();
        assertEquals(VipPayDialogActivity.class.getName(), pay.getComponent().getClassName());
    }
}
