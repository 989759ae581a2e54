package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.CommunityPostOptionActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;

/** The community's post-or-ask overlay. */
@RunWith(RobolectricTestRunner.class)
public class PostOptionScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void askOpensTheQuestionFormAndTheBackgroundClosesAfterItsAnimation() {
        CommunityPostOptionActivity options = CommentScreensTest.open(CommunityPostOptionActivity.class, new Intent());
        CommentScreensTest.click(options, "提问");
        Intent form = shadowOf(options).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(options.isFinishing());

        CommunityPostOptionActivity again = CommentScreensTest.open(CommunityPostOptionActivity.class, new Intent());
        again.finish();
        assertTrue(!again.isFinishing());
        Screens.settle(1200);
        assertTrue(again.isFinishing());
    }
}
