package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.AppHelpUpdateActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaoMingWelcomeActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;

/** The older guide pagers: the what's-new guide and the sign-up help. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void theGuideEndsPastItsLastPageOnTheCarTypeChoiceFirst() {
        AppPrefs.getInstance().putString("pre_location_citycode", "010");
        AppHelpUpdateActivity guide = CommentScreensTest.open(AppHelpUpdateActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Screens.settle(200);
        assertEquals(10, AppPrefs.getInstance().getInt("prefs_city_code", 0));
        assertEquals(SetCarTypeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        guide = CommentScreensTest.open(AppHelpUpdateActivity.class, new Intent());
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.settle(200);
        assertEquals(SlidingMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignUpHelpShowsItsPagesAndEndsOnSkipOrPastTheLast() {
        BaoMingWelcomeActivity help = CommentScreensTest.open(BaoMingWelcomeActivity.class, new Intent());
        ViewPager pager = help.findViewById(R.id.photo_detail_pager);
        assertEquals(6, pager.getAdapter().getCount());
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("优质服务  优质教学  优质价格", ((TextView) page.findViewById(R.id.welcome_title)).getText().toString());
        pager.setCurrentItem(3);
        Screens.settle(200);
        assertFalse(help.isFinishing());
        pager.setCurrentItem(5);
        Screens.settle(200);
        assertTrue(help.isFinishing());

        help = CommentScreensTest.open(BaoMingWelcomeActivity.class, new Intent());
        CommentScreensTest.click(help, "跳过");
        assertTrue(help.isFinishing());
    }
}
