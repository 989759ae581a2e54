package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.CoachFollowMeActivity;
import cn.branonex.drivingtest.widget.MyTabCoachView;
import cn.branonex.supercoach.ui.SuperBindIndexCoachActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;

/** "My coach": the learner's coach, refreshed from the server, or the way to bind one. */
@RunWith(RobolectricTestRunner.class)
public class MyCoachScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void aSignedInLearnerSeesTheCoachTheServerNames() throws Exception {
        CommunityScreensTest.signIn();
        ActivityController<CoachFollowMeActivity> controller = Robolectric.buildActivity(CoachFollowMeActivity.class,
                new Intent().putExtra(CoachFollowMeActivity.COACHID, "C1001")).setup();
        Screens.settle(1000);
        assertTrue(AppPrefs.getUserPrefs().isCoachBound());
        controller.pause().resume();
        CoachFollowMeActivity page = controller.get();
        assertEquals("张国强", ((TextView) page.findViewById(R.id.coach_follow_name)).getText().toString());
        assertEquals("安顺驾校", ((TextView) page.findViewById(R.id.coach_follow_school)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.coach_follow_bind).getVisibility());

        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutACoachThePageOffersToBindOne() {
        CoachFollowMeActivity page = CommentScreensTest.open(CoachFollowMeActivity.class, new Intent());
        assertEquals("你还没有绑定教练", ((TextView) page.findViewById(R.id.coach_follow_name)).getText().toString());
        CommentScreensTest.click(page, "coach_follow_bind");
        assertEquals(SuperBindIndexCoachActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCoachTheServerOnlyMatchesToTheLearnersPhoneIsNotShownAsTheBoundOne() throws Exception {
        CommunityScreensTest.signIn();
        UserInfo user = AppPrefs.getUserPref().getUserInfo();
        user.setPhone("13800000009");
        AppPrefs.getUserPref().saveUserInfo(user);
        SuperMyCoachActivity page = Robolectric.buildActivity(SuperMyCoachActivity.class).setup().get();
        MyTabCoachView card = new MyTabCoachView(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(card);
        card.reload();
        Screens.settle(1500);

        assertEquals("暂未绑定教练", ((TextView) page.findViewById(R.id.super_my_coach_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.super_my_coach_call).getVisibility());
        assertEquals("绑定教练", ((TextView) card.findViewById(R.id.my_tab_coach_name)).getText().toString());
        assertFalse(AppPrefs.getUserPrefs().isCoachBound());
    }

    @Test
    public void theUserTabsCoachCardLeftBeforeTheServerAnswersStartsNoPictureLoad() throws Exception {
        CommunityScreensTest.signIn();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        MyTabCoachView card = new MyTabCoachView(host.get());
        host.get().setContentView(card);
        card.reload();
        host.pause().stop().destroy();
        Screens.settle(1500);

        assertTrue(AppPrefs.getUserPrefs().isCoachBound());
        assertEquals("张国强", AppPrefs.getUserPrefs().getString("sc_coach_name", ""));
    }

    @Test
    public void theCoachPageTurnedBeforeTheServerAnswersShowsTheCoachAgain() throws Exception {
        CommunityScreensTest.signIn();
        ActivityController<SuperMyCoachActivity> controller = Robolectric.buildActivity(SuperMyCoachActivity.class).create();
        controller.recreate();
        Screens.settle(1500);

        assertEquals("张国强", ((TextView) controller.get().findViewById(R.id.super_my_coach_name)).getText().toString());
    }
}
