package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.EnrolScreensTest.enteredBy;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.open;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.tap;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;
import cn.branonex.drivingtest.ui.cs.CitySchoolActivity;
import cn.branonex.drivingtest.ui.cs.CsCoachListNewActivity;
import cn.branonex.drivingtest.ui.cs.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.cs.SupportCityActivity;

/** The city coach list (licence, school and order filters) and the city's schools with the nearest one's coaches. */
@RunWith(RobolectricTestRunner.class)
public class EnrolCoachListScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
        AppPrefs.getInstance().putString("prefs_cs_city_code", "110100");
        AppPrefs.getInstance().putString("prefs_cs_city_name", "北京");
    }

    private static CsCoachListNewActivity openList() throws Exception {
        return open(enteredBy(host -> host.startActivity(new Intent(host, CsCoachListNewActivity.class))));
    }

    private static String firstCoach(android.app.Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        return ((CsCertifiedCoach) list.getAdapter().getItem(0)).getName() + "/" + EnrolScreensTest.rows(list);
    }

    private static void pick(int position) {
        PopupWindow popup = shadowOf(JKApplication.instance()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        Screens.settle(1500);
    }

    @Test
    public void theCitysCoachesAreSortedAndFilteredByLicenceAndASchoolOpens() throws Exception {
        CsCoachListNewActivity activity = openList();
        assertEquals("北京", activity.getTitle().toString());
        assertEquals("陈立/2", firstCoach(activity));
        tap(activity, "coach_map_list_filter_order_container");
        pick(2);
        assertEquals("教龄最长", text(activity, R.id.coach_map_list_filter_order));
        assertEquals("王强/3", firstCoach(activity));
        tap(activity, "coach_map_list_filter_cert_container");
        pick(2);
        assertEquals("C2 自动挡小车", text(activity, R.id.coach_map_list_filter_cert));
        assertEquals("周明/1", firstCoach(activity));
        tap(activity, "coach_map_list_filter_school_container");
        pick(0);
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("11", school.getStringExtra("school_id"));
    }

    @Test
    public void aCityWhereTheServiceIsNotOpenLeadsToAskingForIt() throws Exception {
        CsCoachListNewActivity activity = openList();
        AppPrefs.getInstance().putString("prefs_cs_city_name", "拉萨");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_cs_city_item_clicked"));
        Screens.settle(1500);
        assertEquals("拉萨", activity.getTitle().toString());
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportCityActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(5, support.getIntExtra("support_num", 0));
    }

    /** Runs the panel's slide to its end: the frames that draw it call computeScroll. */
    private static void slide(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 100 && panel.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    @Test
    public void theCitysSchoolsShowTheNearestWithItsCoachesAndTheTitleOpensTheTip() throws Exception {
        AppPrefs.getLocationPrefs().putString("pre_location_lat", "39.91");
        AppPrefs.getLocationPrefs().putString("pre_location_lng", "116.46");
        CitySchoolActivity activity = open(enteredBy(host -> host.startActivity(new Intent(host, CitySchoolActivity.class))));
        assertEquals("北京", text(activity, R.id.abs_title));
        assertEquals("阳光驾校", text(activity, R.id.cs_pop_title));
        assertTrue(text(activity, R.id.cs_pop_subtitle).startsWith("共有36名教练，距离"));
        assertEquals("王强/2", firstCoach(activity));
        tap(activity, "cs_pop_filter_order");
        pick(2);
        assertEquals("教龄最长", text(activity, R.id.cs_pop_filter_order));
        SlidingUpPanelLayout panel = activity.findViewById(R.id.slidingdown_layout);
        tap(activity, "abs_title");
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        activity.onBackPressed();
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signingInOnTheMapShowsEachSchoolOnce() throws Exception {
        CitySchoolActivity activity = open(enteredBy(host -> host.startActivity(new Intent(host, CitySchoolActivity.class))));
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) activity.findViewById(R.id.cs_map)).getMap();
        int schools = map.getMapScreenMarkers().size();
        assertTrue(schools > 0);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_login_success"));
        Screens.settle(1500);
        assertEquals(schools, map.getMapScreenMarkers().size());
    }

    @Test
    public void aCityWithoutSchoolsSaysSo() throws Exception {
        AppPrefs.getInstance().putString("prefs_cs_city_code", "540100");
        CitySchoolActivity activity = open(enteredBy(host -> host.startActivity(new Intent(host, CitySchoolActivity.class))));
        assertTrue(activity.findViewById(R.id.cs_map_empty).isShown());
        assertFalse(activity.findViewById(R.id.cs_map_school).isShown());
    }
}
