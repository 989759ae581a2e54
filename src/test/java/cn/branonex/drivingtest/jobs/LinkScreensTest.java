package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;

/** The app's link handlers: a link opens the handler the manifest names, which opens the screen the link names. */
@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    /** Opens a link as the system does: the activity whose filter takes it most closely, with the link. */
    static Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        List<ResolveInfo> takers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        view.setClassName(RuntimeEnvironment.getApplication(), takers.get(0).activityInfo.name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(takers.get(0).activityInfo.name);
            Activity handler = Robolectric.buildActivity(cls, view).setup().get();
            Screens.settle(300);
            return handler;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void subjectLinksOpenThePracticeOrTheMainScreenOnThatSubject() {
        Activity handler = follow("driving://kemu_two");
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SubjectType.Subject_2.value(), next.getIntExtra("extra_subject", -1));
        assertTrue(handler.isFinishing());

        handler = follow("driving://kemu_four");
        next = shadowOf(handler).getNextStartedActivity();
        assertEquals(OrderPracticeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void topicLinkOfASignedInUserOpensTheTopic() throws Exception {
        CommunityScreensTest.signIn();
        Activity handler = follow("dratetia://topic/open/8812");
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8812", next.getStringExtra("tag_tiezi_id"));
        assertTrue(handler.isFinishing());

        handler = follow("driving://apply/main");
        next = shadowOf(handler).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("destination_sign", next.getStringExtra("destination_tab"));
    }

    @Test
    public void communityLinksOpenNothingWithoutASignIn() {
        Activity handler = follow("dratetia://topic/open/8812");
        assertNull(shadowOf(handler).getNextStartedActivity());
        assertTrue(handler.isFinishing());
    }
}
