package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2;
import com.dratetia.libraries.clcommunity.widget.StickyListSideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.forum.ForumMainAreaActivity;

/** The community's club lists (the home lists): the host's forum list by letter and its side drawer. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static ForumListByCategoryActivity hostList(int handleType, String topicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumListByCategoryActivity.startForTopic(caller, "车轮会", true, handleType, topicId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ForumListByCategoryActivity activity = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** Clicks the row of the host's list that shows the text. */
    private static void clickRow(Activity activity, String text) {
        View view = Screens.find(activity.findViewById(com.dratetia.libraries.clcommunity.R.id.bar_list), text);
        ((View) view.getParent()).performClick();
        Screens.settle(1500);
    }

    @Test
    public void hostListFilesForumsByLetterAndOpensACategoryInTheDrawerOrASingleForumAtOnce() {
        ForumListByCategoryActivity list = hostList(0, null);
        assertEquals("车轮会", list.getToolbar().getTitle().toString());
        ListView bars = list.findViewById(com.dratetia.libraries.clcommunity.R.id.bar_list);
        assertEquals(6, bars.getAdapter().getCount()); // A, J, X and a forum under each
        assertEquals("a", bars.getAdapter().getItem(0));

        clickRow(list, "学车交流");
        View drawerRow = Screens.find(list.findViewById(com.dratetia.support.cllistfragment.R.id.cllistfragment_list), "科目二技巧");
        assertTrue(((View) drawerRow.getParent().getParent()).performClick());
        Intent forum = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("13", forum.getStringExtra(ForumMainAreaActivity.EXTRA_FORUM_ID));

        clickRow(list, "驾校点评");
        assertEquals("21", shadowOf(app).getNextStartedActivity().getStringExtra(ForumMainAreaActivity.EXTRA_FORUM_ID));
    }

    @Test
    public void touchingASideLetterJumpsToThatLettersSection() {
        ForumListByCategoryActivity list = hostList(0, null);
        ListView bars = list.findViewById(com.dratetia.libraries.clcommunity.R.id.bar_list);
        StickyListSideBar side = list.findViewById(com.dratetia.libraries.clcommunity.R.id.sidebar);
        side.draw(new Canvas(Bitmap.createBitmap(side.getWidth(), side.getHeight(), Bitmap.Config.ARGB_8888)));
        float middleOfX = side.getHeight() * 5 / 6f; // letters A, J, X
        side.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side.getWidth() / 2f, middleOfX, 0));
        assertEquals(4, bars.getSelectedItemPosition()); // X's row
    }

    @Test
    public void aSideBarBoundToAFilledListShowsItsLettersAtOnce() {
        ForumListByCategoryActivity list = hostList(0, null);
        com.hb.views.PinnedSectionListView bars = list.findViewById(com.dratetia.libraries.clcommunity.R.id.bar_list);
        StickyListSideBar side = new StickyListSideBar(list);
        side.bind(bars, (com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ForumSectionAdapter) bars.getAdapter());
        side.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        side.draw(new Canvas(Bitmap.createBitmap(30, 300, Bitmap.Config.ARGB_8888)));
        side.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 250, 0));
        assertEquals(4, bars.getSelectedItemPosition()); // X's row
    }

    @Test
    public void aLaunchThatIsNotTheHostsGoesOnToTheCategoryList() {
        Intent intent = new Intent(app, ForumListByCategoryActivity.class).putExtra("extra_category_id", "101");
        ForumListByCategoryActivity list = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumListByCategoryActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("extra_category_id"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void choosingAForumForANewTopicHandsItBack() {
        ForumListByCategoryActivity list = hostList(3, null);
        clickRow(list, "奥迪车友");
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Bundle forum = shadowOf(list).getResultIntent().getBundleExtra("tag_bundle_forum");
        assertEquals("31", forum.getString("tag_forum_id"));
        assertEquals("奥迪车友", forum.getString("tag_topic_name"));
    }

    @Test
    public void movingATopicWantsASignedInUserAndThenMovesIt() throws Exception {
        ForumListByCategoryActivity list = hostList(2, "50013");
        clickRow(list, "奥迪车友");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        CommunityScreensTest.signIn();
        clickRow(list, "奥迪车友");
        assertTrue(list.isFinishing()); // the move's broadcast closes the list
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
