package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.EnrolScreensTest.enteredBy;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.open;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.rows;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.shows;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.signIn;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.tap;
import static cn.branonex.drivingtest.jobs.EnrolScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import butterknife.internal.DebouncingOnClickListener;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import stubserver.StubServer;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.ui.apply.FieldPicsActivity;
import cn.branonex.drivingtest.ui.coach.NearbyCoachListActivity;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;
import cn.branonex.supercoach.ui.FindMyCoachActivity;
import cn.branonex.supercoach.ui.LearnerCommentCoachActivity;
import cn.branonex.supercoach.ui.PracticeAddressActivity;
import cn.branonex.supercoach.ui.SuperApplyActivity;
import cn.branonex.supercoach.ui.SuperBindCoachListActivity;
import cn.branonex.supercoach.ui.SuperChooseSchoolActivity;
import cn.branonex.supercoach.ui.SuperCommentCoachActivity;

/** The coach screens (cn.branonex.supercoach and the nearby coaches), each doing its task. */
@RunWith(RobolectricTestRunner.class)
public class EnrolCoachScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        Field enableAgain = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
        enableAgain.setAccessible(true);
        ((Runnable) enableAgain.get(null)).run();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A coach card with two classes and a sparring offer, as a coach's page hands it on. */
    static String coachCard() {
        return "{\"card\":{\"name\":\"张国强\",\"mobile\":\"13900000002\"},"
                + "\"classes\":[{\"id\":\"k1\",\"classname\":\"C1普通班\",\"cartype\":\"C1\",\"price\":4200},"
                + "{\"id\":\"k2\",\"classname\":\"VIP班\",\"price\":6800}],"
                + "\"sparring\":{\"price\":120,\"period\":\"2小时\",\"carType\":\"C1\",\"supportCar\":\"有\",\"type\":\"陪练\"}}";
    }

    @Test
    public void choosingASchoolFiltersByNameAndLooksForItsCoaches() throws Exception {
        SuperChooseSchoolActivity activity = open(new Intent(JKApplication.instance(), SuperChooseSchoolActivity.class));
        ListView list = activity.findViewById(R.id.activity_select_school_list);
        assertEquals(4, rows(list));
        assertTrue(shows(activity, "未报考驾校"));
        type(activity, R.id.activity_select_school_search, "阳光");
        assertEquals(1, rows(list));
        Screens.settle(300);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent coaches = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperBindCoachListActivity.class.getName(), coaches.getComponent().getClassName());
        assertEquals("阳光驾校", coaches.getStringExtra(SuperBindCoachListActivity.EXTRA_SCHOOL_NAME));
    }

    @Test
    public void practiceFieldsListTheFieldsAndMoveTheTickToTheOneTapped() throws Exception {
        CoachCardInfo.FieldsEntity near = new Gson().fromJson(
                "{\"address\":\"东坝训练场\",\"distance\":\"1.5\",\"lat\":39.95,\"lng\":116.55,\"isCheck\":true}", CoachCardInfo.FieldsEntity.class);
        CoachCardInfo.FieldsEntity far = new Gson().fromJson(
                "{\"address\":\"亦庄训练场\",\"lat\":39.80,\"lng\":116.50}", CoachCardInfo.FieldsEntity.class);
        PracticeAddressActivity activity = open(enteredBy(host -> PracticeAddressActivity.enter(host, Arrays.asList(near, far), true)));
        assertEquals("训练场", text(activity, R.id.abs_title));
        RecyclerView list = activity.findViewById(R.id.activity_address_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(activity, "距离我1.5Km"));
        list.getChildAt(1).performClick();
        Screens.settle(300);
        assertTrue(far.isCheck);
        assertFalse(near.isCheck);
    }

    @Test
    public void practiceFieldsStayListedAfterARotation() throws Exception {
        CoachCardInfo.FieldsEntity field = new Gson().fromJson(
                "{\"address\":\"东坝训练场\",\"lat\":39.95,\"lng\":116.55,\"isCheck\":true}", CoachCardInfo.FieldsEntity.class);
        ActivityController<PracticeAddressActivity> page = Robolectric.buildActivity(PracticeAddressActivity.class,
                enteredBy(host -> PracticeAddressActivity.enter(host, Arrays.asList(field), true))).setup();
        page.recreate();
        assertEquals(1, ((RecyclerView) page.get().findViewById(R.id.activity_address_list)).getAdapter().getItemCount());
    }

    @Test
    public void learnerCommentsShowTheCoachsRemarkAndPageOn() throws Exception {
        CoachCardInfo.CardEntity card = new Gson().fromJson(
                "{\"remark\":\"十年教龄，耐心细致\",\"specialvalue\":\"耐心_准时\"}", CoachCardInfo.CardEntity.class);
        Intent intent = new Intent(JKApplication.instance(), LearnerCommentCoachActivity.class)
                .putExtra(LearnerCommentCoachActivity.COACH_ID, "C1001")
                .putExtra(LearnerCommentCoachActivity.AVGSTARS, 4.5f)
                .putExtra(LearnerCommentCoachActivity.COACH_REMARK, card);
        LearnerCommentCoachActivity activity = open(intent);
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.rating_rl_learnercomment)).getRating(), 0.01);
        assertTrue(shows(activity, "十年教龄，耐心细致"));
        assertTrue(shows(activity, "准时"));
        RecyclerView list = activity.findViewById(R.id.coach_detail_evaluate_show);
        // the header, the first page, and the second page asked for when the last row showed
        Screens.settle(800);
        assertEquals(1 + 3, list.getAdapter().getItemCount());
    }

    @Test
    public void commentingTheCoachNeedsFiveCharactersThenSends() throws Exception {
        signIn("张三");
        SuperCommentCoachActivity activity = open(enteredBy(SuperCommentCoachActivity::entry));
        assertEquals("张国强", text(activity, R.id.activity_visiting_card_name));
        assertEquals(1 + 1, ((ListView) activity.findViewById(R.id.listview_my_comment_coach)).getAdapter().getCount());
        ((RatingBar) activity.findViewById(R.id.rating_multi_comment)).setRating(4);
        type(activity, R.id.edit_comment_coach, "很好");
        tap(activity, "comment_coach_submit");
        assertEquals("对不起，评价请不少于5个字！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_comment_coach, "教练讲得清楚，很耐心");
        tap(activity, "comment_coach_submit");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, ((RatingBar) activity.findViewById(R.id.rating_multi_comment)).getRating(), 0.01);
    }

    @Test
    public void applyingForAClassNeedsThePrivacyTickThenOffersNearbyCoaches() throws Exception {
        signIn("张三");
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", "11"), true);
        AppPrefs.getLocationPrefs().putString("pre_location_province", "北京市");
        AppPrefs.getLocationPrefs().putString("pre_location_city", "北京市");
        AppPrefs.getLocationPrefs().putString("pre_location_district", "朝阳区");
        AppPrefs.getLocationPrefs().putString("location_poi_name", "建国路1号院");
        SuperApplyActivity activity = open(enteredBy(host ->
                SuperApplyActivity.enter(host, coachCard(), 1, SuperApplyActivity.TYPE_CLASS, false)));
        assertEquals("意向班型", text(activity, R.id.activity_visiting_card_class_type_tv));
        assertTrue(shows(activity, "VIP班"));
        assertEquals("建国路1号院", text(activity, R.id.apply_class_form_address));
        type(activity, R.id.activity_apply_name, "张三");
        tap(activity, "activity_apply_submit");
        assertEquals("请先同意隐私政策才能使用我们的产品和服务", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        tap(activity, "activity_apply_submit");
        Screens.settle(800);
        Intent nearby = shadowOf(activity).getNextStartedActivity();
        assertEquals(NearbyCoachListActivity.class.getName(), nearby.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        NearbyCoachListActivity coaches = open(nearby);
        RecyclerView list = coaches.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(coaches, "activity_apply_submit");
        assertEquals("已为你通知所选教练", ShadowToast.getTextOfLatestToast());
        assertTrue(coaches.isFinishing());
    }

    @Test
    public void tappingThePreselectedClassAppliesForThatClass() throws Exception {
        signIn("张三");
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", "11"), true);
        AppPrefs.getLocationPrefs().putString("pre_location_province", "北京市");
        AppPrefs.getLocationPrefs().putString("pre_location_city", "北京市");
        AppPrefs.getLocationPrefs().putString("pre_location_district", "朝阳区");
        AppPrefs.getLocationPrefs().putString("location_poi_name", "建国路1号院");
        SuperApplyActivity activity = open(enteredBy(host ->
                SuperApplyActivity.enter(host, coachCard(), 1, SuperApplyActivity.TYPE_CLASS, false)));
        ListView classes = activity.findViewById(R.id.activity_visiting_card_class_list);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        type(activity, R.id.activity_apply_name, "张三");
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        tap(activity, "activity_apply_submit");
        Screens.settle(800);
        String params = shadowOf(activity).getNextStartedActivity().getStringExtra("ext_params");
        assertTrue(params, params.contains("\"classid\":\"k2\""));
    }

    @Test
    public void nearbyCoachesMustHaveOneTickedToConsult() throws Exception {
        String json = "[{\"report_cid\":\"C1002\",\"name\":\"刘伟\",\"mobile\":\"13900000003\"}]";
        NearbyCoachListActivity activity = open(enteredBy(host ->
                NearbyCoachListActivity.enter(host, json, new HashMap<>())));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        assertEquals("选择", ((TextView) list.getChildAt(0).findViewById(R.id.ui2_coach_consult)).getText().toString());
        tap(activity, "activity_apply_submit");
        assertEquals("请选择咨询教练", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void findACoachFormSendsTheSignedInLearnersDemand() throws Exception {
        signIn("张三");
        FindMyCoachActivity activity = open(new Intent(JKApplication.instance(), FindMyCoachActivity.class));
        assertEquals("张三", text(activity, R.id.apply_class_form_name));
        type(activity, R.id.apply_class_form_name, "");
        tap(activity, "submit");
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.apply_class_form_name, "张三");
        type(activity, R.id.apply_class_form_address, "北京市朝阳区建国路1号院");
        tap(activity, "submit");
        assertEquals("提交成功，教练会尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    static FieldInfo field(String pics) {
        return new Gson().fromJson("{\"name\":\"东坝训练场\",\"district\":\"朝阳区\",\"address\":\"东坝路9号\","
                + "\"lat\":39.95,\"lng\":116.55,\"school_id\":\"11\",\"pics\":" + pics + "}", FieldInfo.class);
    }

    @Test
    public void fieldPicturesPageThroughAndShowTheFieldOnItsMap() throws Exception {
        FieldPicsActivity activity = open(enteredBy(host ->
                FieldPicsActivity.enter(host, field("[\"a.jpg\",\"b.jpg\",\"c.jpg\"]"), 1)));
        assertEquals("2/3", text(activity, R.id.apply_field_pics_num));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.apply_field_pics_viewpager)).setCurrentItem(2);
        assertEquals("3/3", text(activity, R.id.apply_field_pics_num));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_field_pics_map));
        cn.branonex.drivingtest.ui.apply.MapActivity map = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("东坝训练场", map.getTitle().toString());
        android.widget.GridView grid = map.findViewById(R.id.map_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pictures = shadowOf(map).getNextStartedActivity();
        assertEquals(FieldPicsActivity.class.getName(), pictures.getComponent().getClassName());
    }

    @Test
    public void aSchoolsClassesOpenTheClassPageWhichAsksAPrice() throws Exception {
        String classes = "[{\"id\":\"k1\",\"name\":\"C1普通班\",\"cert_type\":\"C1 手动挡\",\"price\":4200},"
                + "{\"id\":\"k2\",\"name\":\"VIP班\",\"price\":6800}]";
        cn.branonex.drivingtest.ui.apply.ClassListActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.apply.ClassListActivity.enter(host, classes, "驾校详情", "11")));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, rows(list));
        assertTrue(shows(activity, "¥6800"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        cn.branonex.drivingtest.ui.apply.ClassDetailActivity detail = open(shadowOf(activity).getNextStartedActivity());
        assertTrue(shows(detail, "C1普通班"));
        assertTrue(shows(detail, "¥4200"));
        assertTrue(shows(detail, "阳光驾校"));
        assertTrue(shows(detail, "已有35人询价成功"));
        tap(detail, "apply_school_online");
        assertEquals(cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        android.view.View field = Screens.find(detail.getWindow().getDecorView(), "东坝训练场  东坝路9号");
        field.performClick();
        assertEquals(FieldPicsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedLessonIsRatedWithTheHintAsItsTextAndItsDetailShowsTheComment() throws Exception {
        cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity detail = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity.enter(host, "R100", false)));
        assertEquals("王建华·粤B1234学", text(detail, R.id.appoint_detail_name));
        assertEquals("(3号线)", text(detail, R.id.appoint_detail_route));
        tap(detail, "我要评价");
        cn.branonex.drivingtest.ui.appointment.AppointCommentActivity comment = open(shadowOf(detail).getNextStartedActivity());
        assertTrue(shows(comment, "王建华"));
        assertFalse(shows(comment, "提交评价"));
        ((RatingBar) comment.findViewById(R.id.appoint_comment_rating)).setRating(5);
        tap(comment, "提交评价");
        cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity rated = open(shadowOf(comment).getNextStartedActivity());
        assertTrue(comment.isFinishing());
        assertEquals("非常满意，教练讲解细致、耐心", text(rated, R.id.appoint_detail_comment_content));
        assertFalse(shows(rated, "我要评价"));
        assertEquals("非常满意，教练讲解细致、耐心", text(detail, R.id.appoint_detail_comment_content));
    }

    @Test
    public void aBookedLessonIsCancelledAfterTheWarningOfTheCancelsLeft() throws Exception {
        cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity detail = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity.enter(host, "R101", false)));
        assertEquals("王建华", text(detail, R.id.appoint_detail_name));
        tap(detail, "取消预约");
        assertTrue(Screens.find(Screens.dialog().getWindow().getDecorView(),
                "您已取消练车1次，累计2次及以上将自动取消已预约课程，并且未来两周不可预约，是否确认取消？") != null);
        tap(detail, "确定");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(detail, R.id.appoint_detail_warning).startsWith("取消时间："));
        assertFalse(shows(detail, "取消预约"));
    }

    /** A coach as a subject's coach list hands it on. */
    static cn.branonex.drivingtest.model.appointment.Coach appointCoach(String id) {
        return new Gson().fromJson("{\"coachId\":\"" + id + "\",\"name\":\"王建华\"}",
                cn.branonex.drivingtest.model.appointment.Coach.class);
    }

    @Test
    public void aCoachsPageShowsTheCommentsPageByPageAndBindsTheLearner() throws Exception {
        JKApplication.instance().setStatus(new Gson().fromJson("{\"bind_coach\":{\"course2_status\":"
                + "{\"can_bind\":1,\"bind_msg\":\"绑定后只能预约该教练的课程\"}}}",
                cn.branonex.drivingtest.model.appointment.AppointStatus.class));
        cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.enter(host, appointCoach("21"), 2)));
        assertEquals("剩3个名额", text(activity, R.id.appoint_coach_info));
        assertEquals("龙岗训练场 3.2km", text(activity, R.id.apply_place_item_name));
        assertEquals("学员评价 （7）", text(activity, R.id.appoint_coach_comments));
        ListView list = activity.findViewById(R.id.lmlv_list);
        assertEquals(5, rows(list));
        ((cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity) activity).onLoadMore();
        Screens.settle(800);
        assertEquals(7, rows(list));
        tap(activity, "appoint_coach_submit");
        assertTrue(Screens.find(Screens.dialog().getWindow().getDecorView(), "绑定后只能预约该教练的课程") != null);
        tap(activity, "确认绑定");
        Screens.settle(800);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCoachsPageClosedAfterTheBindingTakesTheLateReloadQuietly() throws Exception {
        JKApplication.instance().setStatus(new Gson().fromJson("{\"bind_coach\":{\"course2_status\":{\"can_bind\":1}}}",
                cn.branonex.drivingtest.model.appointment.AppointStatus.class));
        ActivityController<cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity> page = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class, enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.enter(host, appointCoach("21"), 2))).setup().visible();
        Screens.settle(1500);
        tap(page.get(), "appoint_coach_submit");
        assertTrue(Screens.click(page.get(), "确认绑定"));
        for (long end = System.currentTimeMillis() + 5000; !page.get().isFinishing() && System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.pause().stop().destroy();
        Screens.settle(800);
        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void aRatingTheServerRefusesWithAnErrorStatusSaysItFailed() throws Exception {
        cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity detail = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointmentDetailActivity.enter(host, "R100", false)));
        tap(detail, "我要评价");
        cn.branonex.drivingtest.ui.appointment.AppointCommentActivity comment = open(shadowOf(detail).getNextStartedActivity());
        ((RatingBar) comment.findViewById(R.id.appoint_comment_rating)).setRating(5);
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, server + "/down");
        try {
            tap(comment, "提交评价");
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
    }

    @Test
    public void theLessonToRateStaysAfterARotation() throws Exception {
        cn.branonex.drivingtest.model.appointment.Appointment lesson = new Gson().fromJson(
                "{\"id\":\"R100\",\"coach_name\":\"王建华\"}", cn.branonex.drivingtest.model.appointment.Appointment.class);
        ActivityController<cn.branonex.drivingtest.ui.appointment.AppointCommentActivity> page = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.appointment.AppointCommentActivity.class, enteredBy(host ->
                        cn.branonex.drivingtest.ui.appointment.AppointCommentActivity.enter(host, lesson))).setup();
        page.recreate();
        assertFalse(page.get().isFinishing());
        assertTrue(shows(page.get(), "王建华"));
    }

    /** The text of the booking grid's cell at the position. */
    static String cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        Screens.settle(200);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.appoint_grid_item_text)).getText().toString();
    }

    static void pickCell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        Screens.settle(200);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(300);
    }

    @Test
    public void bookingACoachShowsThePlanGridKeepsTheDailyLimitAndBooksTheSlots() throws Exception {
        cn.branonex.drivingtest.ui.appointment.AppointCoachActivity activity = open(enteredBy(host ->
                cn.branonex.drivingtest.ui.appointment.AppointCoachActivity.start(host, appointCoach("31"), 2)));
        assertTrue(Screens.find(Screens.dialog().getWindow().getDecorView(), "1、每人每天可约2个学时\n2、每人每周可约6个学时") != null);
        tap(activity, "我知道了");
        assertEquals("陈立新", text(activity, R.id.coach_item_name));
        assertEquals("38岁  9年教龄  210学员", text(activity, R.id.coach_item_desc));
        RecyclerView grid = activity.findViewById(R.id.appoint_coach_grid);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("1/4", cell(grid, 1));
        assertEquals("已约满", cell(grid, 3));
        assertEquals("已预约", cell(grid, 5));
        assertEquals("不可预约", cell(grid, 8));
        assertFalse(activity.findViewById(R.id.appoint_coach_submit).isEnabled());
        pickCell(grid, 1);
        pickCell(grid, 2);
        pickCell(grid, 4);
        assertEquals("每人每天可约2个学时", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.appoint_coach_submit).isEnabled());
        tap(activity, "appoint_coach_submit");
        Screens.settle(1500);
        assertEquals("预约成功，共预约多个时段", ShadowToast.getTextOfLatestToast());
        assertEquals("查看全部5条评价", text(activity, R.id.apply_comment_item_other_num));
        tap(activity, "appoint_coach_comment_more");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class.getName(),
                next.getComponent().getClassName());
    }
}
