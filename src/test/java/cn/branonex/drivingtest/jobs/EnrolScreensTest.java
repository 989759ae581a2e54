package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import butterknife.internal.DebouncingOnClickListener;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsMyStatus;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.PoiListActivity;
import cn.branonex.drivingtest.ui.apply.VideoListActivity;
import cn.branonex.drivingtest.ui.RequirementLoginWithCodeActivity;
import cn.branonex.supercoach.ui.FindMySchoolActivity;
import cn.branonex.drivingtest.ui.cs.CertTypeListActivity;
import cn.branonex.drivingtest.ui.cs.CoachDetailActivity;
import cn.branonex.drivingtest.ui.cs.CsCommentsActivity;
import cn.branonex.drivingtest.ui.cs.IMatchActivity;
import cn.branonex.drivingtest.ui.cs.LearnDriverActivity;
import cn.branonex.drivingtest.ui.cs.MyCoachSchoolActivity;
import cn.branonex.drivingtest.ui.cs.SchoolBidActivity;
import cn.branonex.drivingtest.ui.cs.NotifiedCoachListActivity;
import cn.branonex.drivingtest.ui.cs.RequirementActivity;
import cn.branonex.drivingtest.ui.cs.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.cs.CoatchPlaceActivity;
import cn.branonex.drivingtest.ui.cs.ComplaintCoachActivity;
import cn.branonex.drivingtest.ui.cs.CsQrCodeDriverActivity;
import cn.branonex.drivingtest.ui.cs.MapActivity;
import cn.branonex.drivingtest.ui.cs.MyCoachMsgActivity;
import cn.branonex.drivingtest.ui.cs.OrderDetailActivity;
import cn.branonex.drivingtest.ui.cs.PlaceIntroductionActivity;
import cn.branonex.drivingtest.ui.cs.SchoolAvailableActivity;
import cn.branonex.drivingtest.ui.cs.SchoolExerciseActivity;
import cn.branonex.drivingtest.ui.cs.SchoolExerciseLineActivity;
import cn.branonex.drivingtest.ui.cs.SearchPoiActivity;
import cn.branonex.drivingtest.ui.cs.SupportCityActivity;
import cn.branonex.drivingtest.ui.drivingcarlicense.RoadEReportCardActivity;

/** The sign-up, school and coach screens, each started by its caller's own entry, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class EnrolScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
        enableAgain.setAccessible(true);
        ((Runnable) enableAgain.get(null)).run();
    }

    static Intent enteredBy(Consumer<Activity> caller) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        Screens.settle(1500);
        return activity;
    }

    static void tap(Activity activity, String what) {
        assertTrue(what, Screens.click(activity, what));
        Screens.settle(800);
    }

    static boolean shows(Activity activity, String text) {
        return Screens.find(activity.getWindow().getDecorView(), text) != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void signIn(String name) {
        AppPrefs.getUserPrefs().saveToken("token-d1", "refresh-d1", System.currentTimeMillis() / 1000 + 86400);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"3001\",\"nick\":\"小张\",\"name\":\"" + name + "\",\"phone\":\"13800000001\"}", UserInfo.class));
    }

    /** Taps the row with the text in the list of the dialog shown. */
    static void pickRow(String text) {
        android.view.View row = Screens.find(Screens.dialog().getWindow().getDecorView(), text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        Screens.settle(800);
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void videoListShowsTheCoursesVideos() throws Exception {
        VideoListActivity activity = open(enteredBy(host -> VideoListActivity.enter(host, SubjectType.Subject_2)));
        assertEquals("学车视频", activity.getTitle().toString());
        assertEquals(3, rows(activity.findViewById(R.id.listview)));
        assertTrue(shows(activity, "科目二倒车入库完整教学"));
        assertTrue(shows(activity, "5:12  15230次播放"));
    }

    @Test
    public void poiListSwitchesToTheCityPickedInItsPicker() throws Exception {
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", "11"), true);
        AppPrefs.getLocationPrefs().putCoordinate("pre_location_lat", 39.91);
        AppPrefs.getLocationPrefs().putCoordinate("pre_location_lng", 116.47);
        PoiListActivity activity = open(enteredBy(PoiListActivity::enter));
        tap(activity, "abs_city");
        android.widget.GridView cities = (android.widget.GridView)
                ((android.view.ViewGroup) activity.findViewById(R.id.selectCityView)).getChildAt(0);
        assertTrue(shows(activity, "上海市"));
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        Screens.settle(500);
        assertEquals("上海市", JKApplication.instance().getCityInfo().getCityName());
        assertTrue(activity.findViewById(R.id.apply_poi_search_list).isShown());
    }

    @Test
    public void certTypeListHandsThePickedClassBack() throws Exception {
        CertTypeListActivity activity = open(enteredBy(host -> CertTypeListActivity.start(host, "北京市", null, 5)));
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(3, rows(list));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        CsCertType picked = shadowOf(activity).getResultIntent().getParcelableExtra(CertTypeListActivity.certTypeExtra);
        assertEquals("C2 自动挡小车", picked.getCertName());
        assertEquals(2, picked.getCerType());
    }

    @Test
    public void complaintSendsTheTickedReasons() throws Exception {
        ComplaintCoachActivity activity = open(enteredBy(host -> ComplaintCoachActivity.start(host, "88")));
        // ticking a box reports its change, not a click
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_1)).performClick();
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_3)).performClick();
        tap(activity, "complaint_submit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coachMessagesListTheNoticesAndOpenOnesWithALink() throws Exception {
        MyCoachMsgActivity activity = open(new Intent(JKApplication.instance(), MyCoachMsgActivity.class));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example/notice/1", web.getStringExtra("url"));
    }

    @Test
    public void availableSchoolsListTheSchoolsWithCouponsNearTheFix() throws Exception {
        AppPrefs.getLocationPrefs().putString("pre_location_lat", "39.91");
        AppPrefs.getLocationPrefs().putString("pre_location_lng", "116.47");
        SchoolAvailableActivity activity = open(new Intent(JKApplication.instance(), SchoolAvailableActivity.class));
        assertEquals(2, rows(activity.findViewById(R.id.coupon_school_lv)));
        assertTrue(shows(activity, "报名立减300元"));
        assertTrue(shows(activity, "阳光驾校"));
    }

    @Test
    public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
        CsMyStatus status = new CsMyStatus();
        status.setStatus(3);
        JKApplication.instance().setCsMyStatus(status);
        OrderDetailActivity activity = open(enteredBy(OrderDetailActivity::start));
        assertEquals("报名成功", text(activity, R.id.cs_order_status));
        assertEquals("CS20240601001", text(activity, R.id.cs_order_num));
        assertEquals("4200元", text(activity, R.id.cs_real_fee));
        shadowOf(activity).clickMenuItem(R.id.menu_cs_cancel_order);
        Screens.settle(300);
        tap(activity, "取消");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportCityCountsTheUsersSupport() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        SupportCityActivity.start(fragment, "拉萨市", false, 20, 3);
        SupportCityActivity activity = open(shadowOf(host).getNextStartedActivity());
        assertEquals("拉萨市已有120人支持", text(activity, R.id.coach_map_not_support_count));
        tap(activity, "支持一下");
        assertEquals("你已支持拉萨市", text(activity, R.id.coach_map_not_open_support));
        assertFalse(activity.findViewById(R.id.coach_map_not_open_support).isEnabled());
    }

    @Test
    public void supportingACityCountsOneMoreAndTellsTheCaller() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        SupportCityActivity.start(fragment, "拉萨市", false, 20, 3);
        SupportCityActivity activity = open(shadowOf(host).getNextStartedActivity());
        tap(activity, "支持一下");
        assertEquals("拉萨市已有121人支持", text(activity, R.id.coach_map_not_support_count));
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_support", false));
    }

    @Test
    public void scannedOfferShowsItsPriceAndEnrols() throws Exception {
        signIn("张三");
        CsQrCodeDriverActivity activity = open(enteredBy(host -> CsQrCodeDriverActivity.start(host, "501")));
        assertEquals("王教练", text(activity, R.id.adviser_coach_name));
        assertEquals("4200元", text(activity, R.id.actually_price));
        tap(activity, "school_detail_call");
        assertEquals("已报名", text(activity, R.id.school_detail_call));
    }

    @Test
    public void placeIntroductionShowsTheSchoolsText() throws Exception {
        PlaceIntroductionActivity activity = open(enteredBy(host ->
                PlaceIntroductionActivity.start(host, "阳光驾校", "成立于2001年，拥有训练场三处。")));
        assertEquals("成立于2001年，拥有训练场三处。", text(activity, R.id.school_Introduction));
    }

    @Test
    public void fieldPicturesPageAndOpenTheMap() throws Exception {
        CoatchPlaceActivity activity = open(enteredBy(host -> CoatchPlaceActivity.start(host,
                new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")), "东坝训练场", new LatLng(39.95, 116.55), "东坝路9号")));
        assertEquals("3", text(activity, R.id.total_page));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.galleryviewer)).setCurrentItem(2);
        assertEquals("3", text(activity, R.id.current_page));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_map));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        MapActivity mapActivity = open(map);
        assertEquals("东坝训练场", text(mapActivity, R.id.infowindow_title));
    }

    @Test
    public void mapHandsThePlaceBackWhenItsInfoWindowIsTapped() throws Exception {
        MapActivity activity = open(enteredBy(host ->
                MapActivity.startMapWithFormType(host, new LatLng(39.95, 116.55), "东坝训练场", "东坝路9号", 1)));
        assertEquals("东坝路9号", text(activity, R.id.address));
        ((android.view.View) activity.findViewById(R.id.infowindow_title).getParent()).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void fieldsListOpensTheFieldsPage() throws Exception {
        CsSchoolDetail.FieldsEntity field = new Gson().fromJson(
                "{\"name\":\"东坝训练场\",\"address\":\"东坝路9号\",\"lat\":39.95,\"lng\":116.55,\"pics\":[\"a.jpg\"]}",
                CsSchoolDetail.FieldsEntity.class);
        SchoolExerciseActivity activity = open(enteredBy(host ->
                SchoolExerciseActivity.start(host, "全部练车场地", new ArrayList<>(Arrays.asList(field)))));
        ListView list = activity.findViewById(R.id.exercise_listview);
        assertEquals(1, rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        SchoolExerciseLineActivity line = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("东坝路9号", text(line, R.id.exercise_line_address));
        tap(line, "exercise_line_pics");
        assertEquals(CoatchPlaceActivity.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void poiSearchSwitchesToTheResultsWhenAKeywordIsTyped() throws Exception {
        SearchPoiActivity activity = open(enteredBy(host -> SearchPoiActivity.startForCity(host, "010", "北京市", 4)));
        ((TextView) activity.findViewById(R.id.poi_search_keyword)).setText("建国路");
        Screens.settle(300);
        assertTrue(activity.findViewById(R.id.poi_search_result_list).isShown());
        assertFalse(activity.findViewById(R.id.poi_search_nearby_list).isShown());
    }

    @Test
    public void roadReportCardShowsTheScoreAndItsMarkedItems() throws Exception {
        RoadEReportCardActivity activity = open(enteredBy(host -> RoadEReportCardActivity.Companion.enter(host, "R100")));
        assertEquals("86", text(activity, R.id.tv_score));
        // below 90 reads red
        assertEquals(0xFFFD4440, ((TextView) activity.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertEquals("2024-06-01 10:20 科目三 3号线 18分钟 ", text(activity, R.id.tv_des));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.score_detail_list))
                .getAdapter().getItemCount());
        assertTrue(shows(activity, "起步未打转向灯"));
    }

    /** The place SearchPoiActivity hands back when the user picks it. */
    static Intent pickedPlace() {
        PoiItem poi = new PoiItem("p1", new LatLonPoint(39.91, 116.47), "建国路1号", "建国路1号院");
        poi.setCityName("北京市");
        poi.setAdName("朝阳区");
        poi.setAdCode("110105");
        return new Intent().putExtra("poi", poi);
    }

    /** A licence class as CertTypeListActivity hands it back. */
    static Intent pickedClass() {
        return new Intent().putExtra(CertTypeListActivity.certTypeExtra, new Gson().fromJson(
                "{\"cert_type\":1,\"cert_name\":\"C1 手动挡小车\",\"fee\":4500,\"market_fee\":5200}", CsCertType.class));
    }

    @Test
    public void coachPageShowsTheCoachAndTakesItsCoupon() throws Exception {
        signIn("张三");
        CoachDetailActivity activity = open(enteredBy(host -> CoachDetailActivity.start(host, "88")));
        assertEquals("王建国", text(activity, R.id.cs_coach_name));
        assertEquals("阳光驾校", text(activity, R.id.cs_coach_school));
        assertEquals("C1、C2", text(activity, R.id.cs_coach_cert_type));
        assertEquals(2, rows(activity.findViewById(android.R.id.list)));
        TextView coupon = ((android.view.ViewGroup) activity.findViewById(R.id.coupon_container)).getChildAt(0)
                .findViewById(R.id.get_favorable);
        assertEquals("领取", coupon.getText().toString());
        coupon.performClick();
        Screens.settle(800);
        assertEquals("分享", coupon.getText().toString());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolPageShowsTheSchoolAndOpensItsCoaches() throws Exception {
        SchoolDetailActivity activity = open(enteredBy(host -> SchoolDetailActivity.start(host, "11")));
        assertEquals("阳光驾校", text(activity, R.id.cs_coach_name));
        assertEquals("3名认证教练", text(activity, R.id.cs_coach_cout_title));
        assertEquals(2, rows(activity.findViewById(R.id.cs_school_coach_list)));
        tap(activity, "cs_all_coach_layout");
        CsCommentsActivity coaches = open(shadowOf(activity).getNextStartedActivity());
        ListView list = coaches.findViewById(R.id.list);
        assertEquals(3, rows(list));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(CoachDetailActivity.class.getName(),
                shadowOf(coaches).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schoolCommentsOpenAsCommentsAndPageOnAsComments() throws Exception {
        // 0: the screen's comments entry (ENTRY_COMMENTS), also what a missing entry type reads as
        CsCommentsActivity comments = open(enteredBy(host -> CsCommentsActivity.start(host, "11", "学员点评", 0)));
        assertEquals(2, rows(comments.findViewById(R.id.list)));
        assertTrue(shows(comments, "教练很耐心，一次过了科目二"));
        comments.onLoadMore();
        Screens.settle(800);
        assertEquals(4, rows(comments.findViewById(R.id.list)));
    }

    @Test
    public void notifiedCoachesListTheCoachesTold() throws Exception {
        NotifiedCoachListActivity activity = open(enteredBy(host ->
                NotifiedCoachListActivity.start(host, new LatLng(39.91, 116.47))));
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(3, rows(list));
        assertTrue(shows(activity, "李红"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("88", shadowOf(activity).getNextStartedActivity().getStringExtra(CoachDetailActivity.COACH_ID_EXTRA));
    }

    @Test
    public void askingAPriceSendsTheRequirement() throws Exception {
        signIn("张三");
        AppPrefs.getUserPrefs().putString("prefs_requirement_name", "张三");
        CoachDetailActivity coach = open(enteredBy(host -> CoachDetailActivity.start(host, "88")));
        tap(coach, "免费询价");
        RequirementActivity activity = open(shadowOf(coach).getNextStartedActivity());
        assertEquals("快速询价", text(activity, R.id.requirement_submit_text));
        ((android.view.View) activity.findViewById(R.id.requirement_cert).getParent()).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedClass());
        assertEquals("C1 手动挡小车", text(activity, R.id.requirement_cert));
        ((android.view.View) activity.findViewById(R.id.requirement_location).getParent()).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedPlace());
        assertEquals("北京市朝阳区建国路1号院", text(activity, R.id.requirement_location));
        tap(activity, "requirement_submit_text");
        assertTrue(activity.isFinishing());
        assertEquals(RequirementActivity.OPERATION_SUBMIT, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRequirementsUpArrowLeavesIt() throws Exception {
        signIn("张三");
        AppPrefs.getUserPrefs().putString("prefs_requirement_name", "张三");
        CoachDetailActivity coach = open(enteredBy(host -> CoachDetailActivity.start(host, "88")));
        tap(coach, "免费询价");
        RequirementActivity activity = open(shadowOf(coach).getNextStartedActivity());
        tap(activity, "Navigate up");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMatchMadeWhileACoachOrSchoolPageIsOpenAsksItsPrice() throws Exception {
        signIn("张三");
        CoachDetailActivity coach = open(enteredBy(host -> CoachDetailActivity.start(host, "88")));
        SchoolDetailActivity school = open(enteredBy(host -> SchoolDetailActivity.start(host, "11")));
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        open(enteredBy(host -> IMatchActivity.start(host, 2, false, 3)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertEquals(RequirementActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RequirementActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewLearnerSignsInByPhoneBeforeTheRequirement() throws Exception {
        AppPrefs.getUserPrefs().saveToken("", "", 0);
        RequirementLoginWithCodeActivity activity = open(enteredBy(host -> RequirementLoginWithCodeActivity.start(host, 2)));
        assertEquals("绑定手机号码", activity.getTitle().toString());
        ((TextView) activity.findViewById(R.id.requirement_login_name)).setText("周六");
        ((TextView) activity.findViewById(R.id.requirement_login_phone)).setText("13800000002");
        tap(activity, "requirement_login_send");
        assertFalse(activity.findViewById(R.id.requirement_login_send).isEnabled());
        ((TextView) activity.findViewById(R.id.requirement_login_code)).setText("1234");
        tap(activity, "requirement_login_submit");
        Screens.settle(1000);
        assertEquals("ac_3002", AppPrefs.getUserPrefs().getToken());
        assertEquals("周六", AppPrefs.getUserPrefs().getString("prefs_requirement_name", null));
        assertEquals(RequirementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedCoachEnrolsTheLearnerAtThePickedPlace() throws Exception {
        signIn("张三");
        LearnDriverActivity activity = open(enteredBy(host -> LearnDriverActivity.start(host, "88", 4500)));
        assertEquals("王建国", text(activity, R.id.cs_coach_name));
        assertEquals("4500", text(activity, R.id.cs_coach_fee));
        ((TextView) activity.findViewById(R.id.qr_learn_name)).setText("张三");
        tap(activity, "qr_learn_location");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pickedPlace());
        tap(activity, "qr_learn_submit");
        assertEquals("报名成功，教练会尽快联系你", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findACoachSendsTheLearnersDemand() throws Exception {
        signIn("张三");
        FindMySchoolActivity activity = open(enteredBy(host ->
                FindMySchoolActivity.enter(host, 2, "11", null, "找教练", false)));
        ((TextView) activity.findViewById(R.id.apply_class_form_name)).setText("张三");
        ((TextView) activity.findViewById(R.id.apply_class_form_tel)).setText("13800000001");
        tap(activity, "apply_class_form_address");
        pickRow("北京市");
        pickRow("北京市");
        assertEquals("北京市北京市", text(activity, R.id.apply_class_form_address));
        tap(activity, "submit");
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "提交成功，教练会尽快与您联系"));
        tap(activity, "我知道了");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matchingTellsTheCoachesAndHandsBackHowMany() throws Exception {
        // the pulse redraws without end: frames come only when asked, as the looper's other work goes on
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        IMatchActivity activity = open(enteredBy(host -> IMatchActivity.start(host, 2, false, 3)));
        assertEquals("已通知5位", text(activity, R.id.imatch_desc));
        assertFalse(activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("notify_count", 0));
    }

    @Test
    public void leavingTheMatchingScreenStopsItsPulse() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.android.controller.ActivityController<IMatchActivity> screen = Robolectric.buildActivity(
                IMatchActivity.class, enteredBy(host -> IMatchActivity.start(host, 2, false, 3))).setup();
        android.view.View image = screen.get().findViewById(R.id.imatch_img);
        screen.get().finish();
        screen.pause().stop().destroy();
        float[] scales = new float[3];
        for (int i = 0; i < 3; i++) {
            scales[i] = image.getScaleX();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100 + 250 * i));
        }
        assertEquals(scales[0], scales[1], 0f);
        assertEquals(scales[1], scales[2], 0f);
    }


    /** A tap on the bar as a finger gives it, at the given share of its width. */
    static void touch(android.view.View bar, float share) {
        float x = bar.getWidth() * share;
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aLearnerWithoutAStatusTakesASchoolsOffer() throws Exception {
        SchoolBidActivity activity = open(enteredBy(SchoolBidActivity::start));
        ListView list = activity.findViewById(R.id.school_bid_list);
        list.getChildAt(1).findViewById(R.id.bid_enroll).performClick();
        Screens.settle(800);
        assertEquals("报名成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takingASchoolsOfferEnrolsAndOpensMySchool() throws Exception {
        CsMyStatus status = new Gson().fromJson("{\"status\":1,\"details\":{\"feedback_school_num\":2,\"feedback_coach_num\":1,"
                + "\"notify_school_num\":5,\"query_end_time\":\"1\"}}", CsMyStatus.class);
        JKApplication.instance().setCsMyStatus(status);
        SchoolBidActivity activity = open(enteredBy(SchoolBidActivity::start));
        assertEquals("已有3个报价", text(activity, R.id.bided_cout));
        assertEquals("报价已截止，累计通知5家驾校", text(activity, R.id.bid_notification));
        ListView list = activity.findViewById(R.id.school_bid_list);
        assertEquals(2, rows(list));
        list.getChildAt(2).findViewById(R.id.bid_enroll).performClick();
        Screens.settle(800);
        assertEquals("报名未开始!", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.bid_enroll).performClick();
        Screens.settle(800);
        assertEquals("报名成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, JKApplication.instance().getCsMyStatus().getStatus());
        assertTrue(activity.isFinishing());
        assertEquals(MyCoachSchoolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mySchoolShowsTheCoachTakesARatingAndOpensTheOrder() throws Exception {
        CsMyStatus status = new CsMyStatus();
        status.setStatus(2);
        JKApplication.instance().setCsMyStatus(status);
        MyCoachSchoolActivity activity = open(enteredBy(host -> MyCoachSchoolActivity.startMySchool(host, "我的驾校", 3)));
        assertEquals("王建国", text(activity, R.id.my_coach_name));
        assertEquals("认证教练3名", text(activity, R.id.cs_field));
        assertEquals("报名成功，祝你学车愉快", text(activity, R.id.my_coach_warning));
        touch(activity.findViewById(R.id.my_coach_my_rating), 0.7f);
        assertTrue(activity.findViewById(R.id.my_coach_post_comment_container).isShown());
        ((TextView) activity.findViewById(R.id.my_coach_post_comment_content)).setText("教练很耐心");
        tap(activity, "my_coach_post_comment_submit");
        assertEquals("教练很耐心", text(activity, R.id.my_coach_comment));
        assertFalse(activity.findViewById(R.id.my_coach_post_comment_container).isShown());
        tap(activity, "my_coach_order");
        OrderDetailActivity order = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("CS20240601001", text(order, R.id.cs_order_num));
    }

    @Test
    public void anOrdersClassShowsItsSchoolAndFieldsAndListsTheSchoolsFields() throws Exception {
        Intent noOrder = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.OrderClassActivity.class);
        assertTrue(Robolectric.buildActivity(cn.branonex.drivingtest.ui.apply.OrderClassActivity.class, noOrder).setup().get().isFinishing());
        cn.branonex.drivingtest.ui.apply.OrderClassActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.apply.OrderClassActivity.enter(host, "D100", false)));
        assertEquals("C1 手动挡 阳光驾校 ¥4200", text(activity, R.id.apply_class_info));
        assertEquals("128评价 | 累计已报名3600人", text(activity, R.id.apply_school_comments_count));
        assertEquals("2.6km", text(activity, R.id.apply_school_place_name));
        assertTrue(shows(activity, "费用明细"));
        androidx.recyclerview.widget.RecyclerView strip = activity.findViewById(R.id.rv_horizontal_view);
        assertEquals(4, strip.getAdapter().getItemCount());
        strip.scrollToPosition(3);
        Screens.settle(300);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        cn.branonex.drivingtest.ui.apply.FieldListActivity fields = open(shadowOf(activity).getNextStartedActivity());
        ListView list = fields.findViewById(R.id.listview);
        assertEquals(2, rows(list));
        assertTrue(shows(fields, "来广营训练场  来广营北路3号"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent map = shadowOf(fields).getNextStartedActivity();
        assertEquals(cn.branonex.drivingtest.ui.apply.MapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void anOrdersClassStripOpensTheTappedPictureAndItsLoneIconOpensNothing() throws Exception {
        cn.branonex.drivingtest.ui.apply.OrderClassActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.apply.OrderClassActivity.enter(host, "D100", false)));
        androidx.recyclerview.widget.RecyclerView strip = activity.findViewById(R.id.rv_horizontal_view);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("extra_fields_position", -1));
        // a class with no training field shows the school's icon alone
        activity = open(enteredBy(host -> cn.branonex.drivingtest.ui.apply.OrderClassActivity.enter(host, "D101", false)));
        strip = activity.findViewById(R.id.rv_horizontal_view);
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anOrdersClassWithoutTrainingFieldsTakesATapOnItsPlace() throws Exception {
        cn.branonex.drivingtest.ui.apply.OrderClassActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.apply.OrderClassActivity.enter(host, "D101", false)));
        tap(activity, "apply_school_place_container");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theOlderClassPageShowsItsFeesAndServicesAndTheFormOrdersTheClassForPaying() throws Exception {
        Intent noId = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.ClassInfoActivity.class);
        assertTrue(Robolectric.buildActivity(cn.branonex.drivingtest.ui.apply.ClassInfoActivity.class, noId).setup().get().isFinishing());
        Activity page = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.apply.ClassInfoActivity.startFromSchool(host, "k2", false)));
        assertEquals("C2快速班", text(page, R.id.apply_class_header_name));
        assertEquals("¥5600", text(page, R.id.apply_class_header_price));
        assertEquals("C2 自动挡 阳光驾校", text(page, R.id.apply_class_header_school_name));
        assertEquals("5600元", text(page, R.id.apply_class_fee_total));
        // a retake fee of "0" is free and hidden, a word is kept; a mock fee of "0" shows
        assertFalse(page.findViewById(R.id.apply_class_fee_other_subject1).isShown());
        assertEquals("科二：150元/次", text(page, R.id.apply_class_fee_other_subject2));
        assertEquals("科三：另计", text(page, R.id.apply_class_fee_other_subject3));
        assertEquals("科二：0元/次", text(page, R.id.apply_class_fee_mock_subject2));
        assertEquals("10元", text(page, R.id.apply_class_fee_certificate));
        tap(page, "培训服务");
        assertFalse(page.findViewById(R.id.apply_class_fee_container).isShown());
        assertEquals("最快7天上车", text(page, R.id.apply_class_service_onboard));
        assertFalse(page.findViewById(R.id.apply_class_service_time_subject3).isShown());
        assertFalse(page.findViewById(R.id.apply_class_service_certificate_title).isShown());
        assertEquals("已成功帮助320名学员拿到驾照", text(page, R.id.bd_info));
        tap(page, "apply_class_action");
        Activity form = open(shadowOf(page).getNextStartedActivity());
        assertEquals("C2快速班", text(form, R.id.apply_form_class));
        tap(form, "apply_form_submit");
        assertEquals("请填写姓名和手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.apply_form_name)).setText("张三");
        ((TextView) form.findViewById(R.id.apply_form_phone)).setText("13800000001");
        tap(form, "apply_form_submit");
        Screens.settle(1500);
        Activity pay = open(shadowOf(form).getNextStartedActivity());
        assertEquals("C2快速班（C2自动挡）", text(pay, R.id.tv_name));
    }
}
