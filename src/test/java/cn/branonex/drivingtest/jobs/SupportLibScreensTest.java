package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.privacy.CLPrivacyThirdPartAgreement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.drivingcarlicense.RoadEMainPageActivity;
import cn.branonex.drivingtest.widget.LightVoiceView;
import cn.branonex.drivingtest.widget.CoachListView;
import cn.branonex.drivingtest.widget.RecommendCarGroupView;
import cn.branonex.drivingtest.ui.cs.CoachDetailActivity;
import android.widget.ListView;
import cn.branonex.drivingtest.ui.CancelOrderActivity;
import cn.branonex.drivingtest.ui.MyAppointmentActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.widget.BookingTrainActivity;

/** The shared libraries' jobs, each reached the way the program reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SupportLibScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aThirdPartyPageAsksForTheUsersAgreementOnce() {
        WebActivity.enter(app, "https://m.example/2020/guide/index.html", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Screens.settle(800);
        CLWebView web = activity.findViewById(R.id.webview);
        String service = "https://partner.example/insurance/quote?cl_party_name=车险服务";
        assertFalse(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, service));

        // the page's link to a third party's service: the agreement is asked first
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, service);
        Screens.settle(300);
        Dialog dialog = Screens.dialog();
        assertTrue("the agreement is asked", dialog != null && dialog.isShowing());
        WebScreensTest.tap(activity, "同意");
        Screens.settle(300);
        // the agreement covers that service's page, whatever the query, and no other page
        assertTrue(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, "https://partner.example/insurance/quote"));
        assertFalse(CLPrivacyThirdPartAgreement.isThirdPartServerAgreementAgreed(app, "https://partner.example/loan/apply"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, service);
        Screens.settle(300);
        Dialog again = Screens.dialog();
        assertTrue("agreed once, not asked again", again == null || !again.isShowing());
    }

    static BookingTrainActivity openBooking(Application app) {
        BookingTrainActivity.enter(Robolectric.buildActivity(Activity.class).setup().get(), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        BookingTrainActivity activity = Robolectric.buildActivity(BookingTrainActivity.class, intent).setup().get();
        Screens.settle(800);
        return activity;
    }

    static void bindCoach() {
        AppPrefs.getInstance().putBoolean("is_bind_sc_coach", true);
        AppPrefs.getInstance().putString("sc_bind_coachid", "C7");
    }

    @Test
    public void aBoundLearnerPicksADateAndBooksAFreeSlotOfTheSubject() {
        bindCoach();
        BookingTrainActivity activity = openBooking(app);
        assertEquals("赵教练", ((TextView) activity.findViewById(R.id.tv_coach_name)).getText().toString());
        RecyclerView dates = activity.findViewById(R.id.dateRecyclerView);
        assertEquals(2, dates.getAdapter().getItemCount());
        // the first date's subject-2 page: a free slot and a full one
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.find(root, "08:00-10:00") != null);
        assertTrue(Screens.find(root, "已约满") != null);

        Screens.click(activity, "已约满");
        assertEquals("该时段已约满，请选择其他时段", ShadowToast.getTextOfLatestToast());
        Screens.click(activity, "预约");
        Screens.settle(600);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // the second date has no subject-2 slot
        dates.getChildAt(1).performClick();
        Screens.settle(600);
        assertTrue(Screens.find(root, "当天暂无可预约的时段") != null);
        assertTrue(Screens.find(root, "08:00-10:00") == null);
    }

    @Test
    public void myAppointmentsOpenFromTheBookingScreenAndCancelOne() {
        bindCoach();
        BookingTrainActivity booking = openBooking(app);
        Screens.click(booking, "我的预约");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAppointmentActivity.class.getName(), intent.getComponent().getClassName());
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class, intent).setup().get();
        Screens.settle(600);
        assertTrue(Screens.find(mine.getWindow().getDecorView(), "2026-12-17 08:00-10:00") != null);

        Screens.click(mine, "取消");
        Intent cancel = shadowOf(app).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("A900", cancel.getStringExtra(CancelOrderActivity.EXTRA_ORDERID));
    }
    @Test
    public void theRoadTestEntryReportsTheDeviceAndOpensTheRoadTestWithoutBindingForABoundUser() {
        EnrolScreensTest.signIn("小张");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LightVoiceView entry = new LightVoiceView(activity);
        List<String> loading = new ArrayList<>();
        entry.setOnCurrentLoginDevListner((isStart, isFinish) -> loading.add(isStart ? "start" : "end"));
        entry.findViewById(R.id.car_driving_license_view).performClick();
        Screens.settle(1500);

        Intent road = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoadEMainPageActivity.class.getName(), road.getComponent().getClassName());
        assertEquals(SubjectType.Subject_3, road.getSerializableExtra(RoadEMainPageActivity.EXTRA_SUBJECT));
        assertFalse("state 1: already bound", road.getBooleanExtra(RoadEMainPageActivity.EXTRA_NEED_BIND, true));
        assertEquals(Arrays.asList("start", "end"), loading);
    }
    @Test
    public void theCoachListShowsTheCitysCoachesAndARowOpensThatCoach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoachListView coaches = new CoachListView(activity);
        coaches.reload("110100", -1, null, 1, 39.9, 116.4);
        Screens.settle(1500);

        ListView list = coaches.findViewById(android.R.id.list);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, 1, 0);
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachDetailActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("32", coach.getStringExtra(CoachDetailActivity.COACH_ID_EXTRA));
    }
    @Test
    public void pullingTheCoachListDownReloadsItFromTheStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoachListView coaches = new CoachListView(activity);
        coaches.reload("110100", -1, null, 1, 39.9, 116.4);
        Screens.settle(1500);

        coaches.onRefresh();
        Screens.settle(1500);
        ListView list = coaches.findViewById(android.R.id.list);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
    @Test
    public void theRecommendedCarsFillTheirSlotsAndATapOpensTheCarsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendCarGroupView cars = new RecommendCarGroupView(activity);
        Screens.settle(1500);

        assertEquals("朗逸", ((TextView) cars.findViewById(R.id.recommend_car_group_2_title)).getText().toString());
        assertEquals(View.GONE, cars.findViewById(R.id.recommend_car_group_4).getVisibility());
        cars.findViewById(R.id.recommend_car_group_2).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/baojia/car/102", page.getStringExtra("url"));
    }
}
