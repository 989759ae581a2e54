package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.EnrolScreensTest.enteredBy;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.open;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.tap;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.text;
import static org.junit.Assert.assertEquals;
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
import cn.branonex.drivingtest.ui.cs.CsCoachListNewActivity;
import cn.branonex.drivingtest.ui.cs.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.cs.SupportCityActivity;

/** Part D's list of a city's coaches, with its licence, school and order filters. */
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

    private static String firstCoach(CsCoachListNewActivity activity) {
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
}
