package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.CoachRankListActivity;

/** The coach ranking: the city's ranking and the school's, on two tabs. */
@RunWith(RobolectricTestRunner.class)
public class CoachRankScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static CoachRankListActivity ranking(String coachId, int position) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoachRankListActivity.enter(host, coachId, "13800000001", position);
        return CommentScreensTest.open(CoachRankListActivity.class, shadowOf(host).getNextStartedActivity());
    }

    private static ListView pageList(CoachRankListActivity ranking, int page) {
        ViewPager pager = ranking.findViewById(R.id.view_pager);
        View view = ((androidx.fragment.app.Fragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, page)).getView();
        return view.findViewById(R.id.coach_rank_list);
    }

    @Test
    public void rankingOpensOnTheAskedTabAndListsBothRankings() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京", "11"), true);
        CoachRankListActivity ranking = ranking("c201", 1);
        assertEquals(1, ((ViewPager) ranking.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("北京市排名", ((ViewPager) ranking.findViewById(R.id.view_pager)).getAdapter().getPageTitle(0));
        assertEquals(4, pageList(ranking, 0).getAdapter().getCount());
        assertEquals(2, pageList(ranking, 1).getAdapter().getCount());
    }

    @Test
    public void anEmptyRankingSaysSo() {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", "11"), true);
        CoachRankListActivity ranking = ranking("c999", 0);
        assertEquals("北京市排名", ((ViewPager) ranking.findViewById(R.id.view_pager)).getAdapter().getPageTitle(0));
        View page = (View) pageList(ranking, 0).getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.coach_rank_empty).getVisibility());
    }
}
