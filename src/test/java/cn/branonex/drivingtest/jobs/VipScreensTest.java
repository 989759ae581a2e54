package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.LessonAdapter;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.vip.LessonInfo;
import cn.branonex.drivingtest.ui.NotVipActivity;
import cn.branonex.drivingtest.ui.vip.BasicClassActivity;
import cn.branonex.drivingtest.ui.vip.ExpertCourseActivity;
import cn.branonex.drivingtest.ui.vip.MoreThanThreeDeviceActivity;
import cn.branonex.drivingtest.ui.vip.MyRefereeActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.ui.vip.VipRapidOpeningActivity;
import cn.branonex.supercoach.ui.SuperBindCoachActivity;
import cn.branonex.supercoach.ui.SuperInviteCoachActivity;
import cn.branonex.supercoach.ui.SuperScanResultActivity;

/** The VIP course and pay screens, and the coach binding screens, each doing its task. */
@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Before
    public void signedOut() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
        // the licence class chosen at the first start, as SetCarTypeActivity stores it
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
    }

    @After
    public void forget() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    /** Signs in the way the phone sign-in does: tokens, then the profile with the user id. */
    static void signIn() {
        AppPrefs.getUserPrefs().saveToken("ac_token_880001", "rf_token_880001", System.currentTimeMillis() / 1000 + 86400);
        AppPrefs.getUserPrefs().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"880001\",\"nick\":\"学车的小王\",\"phone\":\"13800000000\"}", UserInfo.class));
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            Screens.settle(1000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stages of the signed-in user's course, fetched as the app does at start. */
    static void loadStages() {
        signIn();
        VipSubjectStageAgent.getInstance().requestVipInfo(null);
        Screens.settle(1000);
    }

    @Test
    public void expertCourseShowsTheStagesAndOpensTheCurrentOne() {
        loadStages();
        Activity host = host();
        ExpertCourseActivity.enter(host, 1);
        Activity screen = open(next(host));

        assertEquals("助 你 过 科 一", text(screen, R.id.tvCenterTitle));
        View first = screen.findViewById(R.id.stageItemOne);
        View second = screen.findViewById(R.id.stageItemTwo);
        assertEquals("0/2", text(first, R.id.tv_stage_progress));
        assertEquals("0/2", text(second, R.id.tv_stage_progress));

        first.findViewById(R.id.ll_contain).performClick();
        Intent lesson = next(screen);
        assertEquals(BasicClassActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(0, VipSubjectStageAgent.getInstance().getStageIndex());
    }

    @Test
    public void basicClassListsTheStageLessonsAndLocksTheStageTest() {
        loadStages();
        VipSubjectStageAgent.getInstance().setCurrentStage(0);
        Activity host = host();
        BasicClassActivity.enter(host);
        Activity screen = open(next(host));

        assertEquals("第一阶段", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "第1课"));
        assertNotNull(Screens.find(list, "已答0/3题"));

        assertTrue(Screens.click(screen, "阶段测试"));
        Screens.settle(500);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "请先完成本阶段的所有课程，才能进行阶段测试哦~"));
    }

    @Test
    public void basicClassHandsItsLessonsToTheListOnTheMainThread() throws Exception {
        loadStages();
        VipSubjectStageAgent.getInstance().setCurrentStage(0);
        ActivityController<BasicClassActivity> screen = Robolectric.buildActivity(BasicClassActivity.class).setup();
        Screens.settle(500);
        List<Thread> threads = new CopyOnWriteArrayList<>();
        Field lessons = BasicClassActivity.class.getDeclaredField("lessonAdapter");
        lessons.setAccessible(true);
        lessons.set(screen.get(), new LessonAdapter() {
            @Override
            public void setLessons(List<LessonInfo> list) {
                threads.add(Thread.currentThread());
            }
        });
        screen.pause().resume();
        Screens.settle(500);
        assertEquals(Arrays.asList(Thread.currentThread()), threads);
    }

    @Test
    public void moreThanThreeDeviceTellsTheLimitAndCloses() {
        Activity host = host();
        MoreThanThreeDeviceActivity.enter(host, 1);
        Activity screen = open(next(host));

        assertTrue(text(screen, R.id.detail_view).contains("3台设备"));
        assertTrue(Screens.click(screen, "我知道了"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myRefereeListsTheCoachesAndPassesTheChosenOneToThePayDialog() {
        Activity host = host();
        host.startActivity(MyRefereeActivity.getIntent(host, "", 1, "13800000000", "答题技巧"));
        MyRefereeActivity screen = open(next(host));

        assertEquals("我的推荐人", text(screen, R.id.abs_title));
        RecyclerView list = screen.findViewById(R.id.referee_coach_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "张国强"));

        screen.onItemClick(1);
        assertTrue(Screens.click(screen, "abs_text_right"));
        Intent pay = next(screen);
        assertEquals(VipPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("C1001", pay.getStringExtra("refereeId"));
        assertEquals("张国强", pay.getStringExtra("refereeName"));
        assertEquals(1, pay.getIntExtra(VipPayDialogActivity.EXTRA_COURSE, 0));
    }

    @Test
    public void vipCourseShowsTheUsersStateAndSwitchesSubjectTabs() {
        signIn();
        VipSubjectStageAgent.getInstance().requestVipInfo(null);
        Screens.settle(1500);
        // the tab remembered from an earlier visit: the first
        AppPrefs.getInstance().putInt("vip_tab_position", 0);
        // the intent the pay dialog starts once a payment has gone through
        Intent intent = new Intent(host(), VipCourseActivity.class)
                .putExtra(VipCourseActivity.COURSETYPE, 1)
                .putExtra(VipCourseActivity.SUCCESS_FOR_PAY, true);
        Activity screen = open(intent);

        assertFalse(screen.isFinishing());
        assertEquals("VIP课程", text(screen, R.id.vip_course_title));
        assertEquals("学车的小王", text(screen, R.id.vip_head_name));
        assertEquals("科一VIP未开通或已过期", text(screen, R.id.vip_head_status));

        assertTrue(Screens.click(screen, "科四"));
        Screens.settle(500);
        assertEquals("科四VIP未开通或已过期", text(screen, R.id.vip_head_status));
        assertEquals(4, VipSubjectStageAgent.getInstance().getCurrentCourse());
        assertEquals(1, AppPrefs.getInstance().getInt("vip_tab_position", 0));
    }

    @Test
    public void vipPayDialogOffersTheCoursesAndEndsAnUnpaidAttemptWithTheAppsMessage() {
        signIn();
        Activity host = host();
        VipPayDialogActivity.enter(host, 1, null, "答题技巧", true);
        Activity screen = open(next(host));

        assertEquals("支付订单", text(screen, R.id.abs_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payDialogView).getVisibility());
        RecyclerView products = screen.findViewById(R.id.group_product_list);
        assertEquals(2, products.getAdapter().getItemCount());
        assertNotNull(Screens.find(products, "¥88.00"));
        assertNotNull(Screens.find(screen.getWindow().getDecorView(), "微信支付"));
        assertNotNull(Screens.find(screen.getWindow().getDecorView(), "支付宝支付"));

        assertTrue(Screens.click(screen, "ll_wechat_pay"));
        Screens.settle(1500);
        assertEquals("支付失败：-1,支付不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(VipSubjectStageAgent.getInstance().isVip(1));
    }

    @Test
    public void vipRapidOpeningLeadsANonVipUserOnToTheCourseOffer() {
        Activity host = host();
        VipRapidOpeningActivity.enter(host, 1, 4);
        Activity screen = open(next(host));

        assertEquals("VIP课程", text(screen, R.id.abs_title));
        assertTrue(Screens.click(screen, "ivOpen"));
        Intent offer = next(screen);
        assertEquals(NotVipActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("科一考试首页", offer.getStringExtra("vip_buy_source"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void superBindCoachBindsByTheRealNameAndOpensTheCoachPage() {
        signIn();
        Activity host = host();
        host.startActivity(new Intent(host, SuperBindCoachActivity.class).putExtra(SuperBindCoachActivity.COACHID, "C1001"));
        Activity screen = open(next(host));

        TextView submit = screen.findViewById(R.id.activity_bind_coach_submit);
        assertFalse(submit.isEnabled());
        ((EditText) screen.findViewById(R.id.activity_bind_coach_name)).setText("王小明");
        assertTrue(submit.isEnabled());
        assertTrue(submit.performClick());
        Screens.settle(1500);

        assertTrue(AppPrefs.getInstance().getBoolean("is_bind_sc_coach", false));
        assertEquals("C1001", AppPrefs.getInstance().getString("sc_bind_coachid", ""));
        Intent result = next(screen);
        assertEquals(SuperScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("13900000002", result.getStringExtra(SuperScanResultActivity.COACHPHONE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void superInviteCoachSendsTheInviteAndShowsTheCoach() {
        signIn();
        Activity host = host();
        SuperInviteCoachActivity.enter(host, "13900000009");
        Activity screen = open(next(host));

        assertEquals("13900000009", text(screen, R.id.activity_invite_coach_mobile));
        ((EditText) screen.findViewById(R.id.activity_invite_my_name)).setText("王小明");
        ((EditText) screen.findViewById(R.id.activity_invite_coach_name)).setText("赵教练");
        assertTrue(Screens.click(screen, "邀请入驻"));
        Screens.settle(1500);

        Intent result = next(screen);
        assertEquals(SuperScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void superScanResultShowsTheCoachAndCancelsTheBinding() {
        signIn();
        AppPrefs.getInstance().putBoolean("is_bind_sc_coach", true);
        AppPrefs.getInstance().putString("sc_bind_coachid", "C1001");
        Activity host = host();
        SuperScanResultActivity.enter(host, "13900000002");
        Activity screen = open(next(host));

        assertEquals("张国强", text(screen, R.id.activity_scan_result_name));
        assertEquals("安顺驾校", text(screen, R.id.activity_scan_result_school));
        TextView bind = screen.findViewById(R.id.activity_scan_result_bind);
        assertEquals("等待教练验证", bind.getText().toString());
        assertFalse(bind.isEnabled());

        assertTrue(Screens.click(screen, "cancel_bd"));
        Screens.settle(500);
        assertTrue(Screens.click(screen, "确定"));
        Screens.settle(1500);
        assertEquals("取消关注成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getInstance().getBoolean("is_bind_sc_coach", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void superScanResultWithoutACoachShowsTheErrorWithoutTheLoadingDialog() {
        signIn();
        Activity host = host();
        SuperScanResultActivity.enter(host, "");
        Activity screen = open(next(host));

        assertEquals("您扫描的二维码不正确，\n请扫描超级教练客户端的二维码", text(screen, R.id.activity_scan_result_error));
        assertNull(Screens.dialog());
    }
}
