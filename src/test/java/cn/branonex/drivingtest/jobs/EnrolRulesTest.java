package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.RequirementLoginWithCodeActivity;
import cn.branonex.drivingtest.ui.cs.ComplaintCoachActivity;
import cn.branonex.drivingtest.ui.cs.LearnDriverActivity;
import cn.branonex.drivingtest.ui.cs.RequirementActivity;
import cn.branonex.supercoach.ui.FindMySchoolActivity;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.LocationHelper;

/** The rules the sign-up screens rest on: the request cache policies, distances, times, form checks. */
@RunWith(RobolectricTestRunner.class)
public class EnrolRulesTest {

    /** A server the test answers for: it counts requests and can be made to fail. */
    private final AtomicInteger served = new AtomicInteger();
    private final AtomicBoolean down = new AtomicBoolean();
    private RequestQueue queue;

    @Before
    public void setUp() throws Exception {
        queue = new RequestQueue(new DiskBasedCache(Files.createTempDirectory("volley").toFile()), request -> {
            if (down.get()) {
                throw new NoConnectionError();
            }
            String body = "{\"code\":0,\"data\":" + served.incrementAndGet() + "}";
            return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), new HashMap<>(), false, 1);
        }, 1, new ExecutorDelivery(Runnable::run));
        queue.start();
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    /** The answers (the served count) one request delivers, or -1 for an error. */
    private BlockingQueue<Integer> send(CachePolicy policy) {
        BlockingQueue<Integer> answers = new ArrayBlockingQueue<>(4);
        class Listener implements Response.Listener<Answer>, Response.ErrorListener {
            @Override
            public void onResponse(Answer answer) {
                answers.add(answer.data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(-1);
            }
        }
        queue.add(new ObjectRequest<>(Request.Method.GET, "https://api.example/cs/x", null, Answer.class, policy,
                new Listener()));
        return answers;
    }

    static class Answer {
        int code;
        int data;
    }

    private static int next(BlockingQueue<Integer> answers) throws InterruptedException {
        Integer answer = answers.poll(5, TimeUnit.SECONDS);
        return answer == null ? 0 : answer;
    }

    @Test
    public void cacheElseNetworkUsesTheStoredAnswerWhileItIsValid() throws Exception {
        CachePolicy briefly = CachePolicy.CACHE_ELSE_NETWORK.withValidityTime(400);
        assertEquals(1, next(send(briefly)));
        assertEquals(1, next(send(briefly)));
        assertEquals(1, served.get());
        // once it is older than its validity the network is asked again
        Thread.sleep(500);
        assertEquals(2, next(send(briefly)));
    }

    @Test
    public void networkElseCacheFallsBackToTheStoredAnswerOnlyWhenTheNetworkFails() throws Exception {
        assertEquals(1, next(send(CachePolicy.NETWORK_ELSE_CACHE)));
        assertEquals(2, next(send(CachePolicy.NETWORK_ELSE_CACHE)));
        down.set(true);
        assertEquals(2, next(send(CachePolicy.NETWORK_ELSE_CACHE)));
        // network only keeps nothing to fall back on
        assertEquals(-1, next(send(CachePolicy.NETWORK_ONLY)));
    }

    @Test
    public void cacheThenNetworkShowsTheStoredAnswerAndThenTheNewOne() throws Exception {
        assertEquals(1, next(send(CachePolicy.CACHE_THEN_NETWORK)));
        BlockingQueue<Integer> answers = send(CachePolicy.CACHE_THEN_NETWORK);
        assertEquals(1, next(answers));
        assertEquals(2, next(answers));
    }

    @Test
    public void theNearestFieldIsPickedByDistanceAndTheFirstWithoutAFix() {
        Gson gson = new Gson();
        CsSchoolDetail.FieldsEntity far = gson.fromJson("{\"name\":\"远\",\"lat\":40.10,\"lng\":116.40}", CsSchoolDetail.FieldsEntity.class);
        CsSchoolDetail.FieldsEntity near = gson.fromJson("{\"name\":\"近\",\"lat\":39.91,\"lng\":116.41}", CsSchoolDetail.FieldsEntity.class);
        LatLng me = new LatLng(39.90, 116.40);
        assertEquals("近", LocationHelper.findNearestField(Arrays.asList(far, near), me).getName());
        assertEquals("远", LocationHelper.findNearestField(Arrays.asList(far, near), new LatLng(0, 0)).getName());
        assertNull(LocationHelper.findNearestField(null, me));
        assertEquals("1.4km", LocationHelper.formatDistance(me, new LatLng(39.91, 116.41)));
        assertEquals("", LocationHelper.formatDistance(new LatLng(0, 0), me));
    }

    @Test
    public void remainingTimesAndSchoolTimesRead() {
        assertEquals("1天1小时1分", DateUtils.formatRemainingTime(90061));
        assertEquals("2小时0分", DateUtils.formatRemainingTime(7200));
        assertEquals("5分", DateUtils.formatRemainingTime(300));
        assertEquals("", DateUtils.format(0, "yyyy-MM-dd"));
    }

    @Test
    public void anEmptyComplaintIsNotSent() {
        Screens.useStubServer();
        ComplaintCoachActivity activity = Robolectric.buildActivity(ComplaintCoachActivity.class,
                new Intent(JKApplication.instance(), ComplaintCoachActivity.class).putExtra("extra_coach_id", "88"))
                .setup().get();
        activity.findViewById(R.id.complaint_submit).performClick();
        Screens.settle(300);
        assertEquals("请选择或者填写投诉理由", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aComplaintWithoutACoachClosesTheForm() {
        ComplaintCoachActivity activity = Robolectric.buildActivity(ComplaintCoachActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequirementNeedsALicenceClassAndAPlace() {
        Screens.useStubServer();
        EnrolScreensTest.signIn("张三");
        AppPrefs.getUserPrefs().putString("prefs_requirement_name", "张三");
        RequirementActivity activity = Robolectric.buildActivity(RequirementActivity.class,
                new Intent(JKApplication.instance(), RequirementActivity.class)).setup().get();
        Screens.settle(500);
        activity.findViewById(R.id.requirement_submit_text).performClick();
        assertEquals("请补充驾照类型", ShadowToast.getTextOfLatestToast());
        ((android.view.View) activity.findViewById(R.id.requirement_cert).getParent()).performClick();
        org.robolectric.Shadows.shadowOf(activity).receiveResult(
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                EnrolScreensTest.pickedClass());
        activity.findViewById(R.id.requirement_submit_text).performClick();
        assertEquals("请输入接送地点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signingInChecksThePhoneAndTheCode() {
        Screens.useStubServer();
        AppPrefs.getUserPrefs().saveToken("", "", 0);
        RequirementLoginWithCodeActivity activity = Robolectric.buildActivity(RequirementLoginWithCodeActivity.class,
                new Intent(JKApplication.instance(), RequirementLoginWithCodeActivity.class)).setup().get();
        ((android.widget.TextView) activity.findViewById(R.id.requirement_login_name)).setText("周六");
        ((android.widget.TextView) activity.findViewById(R.id.requirement_login_phone)).setText("1380000");
        activity.findViewById(R.id.requirement_login_send).performClick();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.requirement_login_phone)).setText("13800000002");
        ((android.widget.TextView) activity.findViewById(R.id.requirement_login_code)).setText("0000");
        activity.findViewById(R.id.requirement_login_submit).performClick();
        Screens.settle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getUserPrefs().getToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void enrollingWithAScannedCoachNeedsANameAndAPlace() {
        Screens.useStubServer();
        EnrolScreensTest.signIn("张三");
        LearnDriverActivity activity = Robolectric.buildActivity(LearnDriverActivity.class,
                new Intent(JKApplication.instance(), LearnDriverActivity.class).putExtra("coach_id", "88")
                        .putExtra("fee", 4500)).setup().get();
        Screens.settle(1000);
        activity.findViewById(R.id.qr_learn_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.qr_learn_name)).setText("张三");
        activity.findViewById(R.id.qr_learn_submit).performClick();
        assertEquals("请输入接送地点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void schoolScreensNeedASignedInLearnerWithAName() {
        Screens.useStubServer();
        EnrolScreensTest.signIn("");
        LearnDriverActivity activity = Robolectric.buildActivity(LearnDriverActivity.class,
                new Intent(JKApplication.instance(), LearnDriverActivity.class).putExtra("coach_id", "88")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("请先完善个人资料（姓名）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDemandFormChecksNamePhoneAndPlaceInTurn() {
        Screens.useStubServer();
        FindMySchoolActivity activity = Robolectric.buildActivity(FindMySchoolActivity.class,
                new Intent(JKApplication.instance(), FindMySchoolActivity.class).putExtra(FindMySchoolActivity.EXTRA_TYPE, 2))
                .setup().get();
        android.view.View submit = activity.findViewById(R.id.submit);
        submit.performClick();
        Screens.settle(200);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.apply_class_form_name)).setText("Tom");
        submit.performClick();
        Screens.settle(200);
        assertEquals("请输入您真实的中文姓名", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.apply_class_form_name)).setText("张三");
        ((android.widget.TextView) activity.findViewById(R.id.apply_class_form_tel)).setText("12345");
        submit.performClick();
        Screens.settle(200);
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.apply_class_form_tel)).setText("13800000001");
        submit.performClick();
        Screens.settle(200);
        assertEquals("请输入城市及详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCityPickedAtTheStartWithoutAFixShowsTheCityInThePlacePicker() {
        Screens.useStubServer();
        // the start's city list keeps the picked city; location may never have given a fix
        JKApplication.instance().setCityInfo(new cn.branonex.drivingtest.model.apply.CityInfo("1101", "北京市", "11"), true);
        cn.branonex.drivingtest.ui.apply.PoiListActivity activity = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.apply.PoiListActivity.class,
                new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.PoiListActivity.class)).setup().get();
        Screens.settle(300);
        assertEquals("北京市", ((android.widget.TextView) activity.findViewById(R.id.tv_location_warn)).getText().toString());
        assertEquals("重新定位", ((android.widget.TextView) activity.findViewById(R.id.tv_again_location)).getText().toString());
        assertEquals("0.0", AppPrefs.getLocationPrefs().getString("sel_lat", null));
    }

    @Test
    public void aFieldWithoutPicturesOrAPointHasNothingToShow() {
        Screens.useStubServer();
        cn.branonex.drivingtest.model.apply.FieldInfo bare = EnrolCoachScreensTest.field("[]");
        Intent pics = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.FieldPicsActivity.class)
                .putExtra("extra_field", bare);
        assertTrue(Robolectric.buildActivity(cn.branonex.drivingtest.ui.apply.FieldPicsActivity.class, pics).setup().get().isFinishing());
        cn.branonex.drivingtest.model.apply.FieldInfo nowhere = new Gson().fromJson("{\"name\":\"x\",\"pics\":[\"a.jpg\"]}",
                cn.branonex.drivingtest.model.apply.FieldInfo.class);
        Intent map = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.MapActivity.class)
                .putExtra("extra_fieldinfo", nowhere);
        assertTrue(Robolectric.buildActivity(cn.branonex.drivingtest.ui.apply.MapActivity.class, map).setup().get().isFinishing());
    }

    @Test
    public void aClassListWithoutClassesSaysSo() {
        Screens.useStubServer();
        cn.branonex.drivingtest.ui.apply.ClassListActivity activity = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.apply.ClassListActivity.class,
                new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.apply.ClassListActivity.class)
                        .putExtra("classListData", "[]")).setup().get();
        assertEquals("获取数据失败", ((android.widget.TextView) activity.findViewById(R.id.loading_tips_message)).getText().toString());
    }

    @Test
    public void anOrderOpenedWithoutAKnownStatusShowsNoCancelling() {
        Screens.useStubServer();
        cn.branonex.drivingtest.ui.cs.OrderDetailActivity activity = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.cs.OrderDetailActivity.class,
                new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.cs.OrderDetailActivity.class)).setup().visible().get();
        Screens.settle(1000);
        assertEquals("CS20240601001", ((android.widget.TextView) activity.findViewById(R.id.cs_order_num)).getText().toString());
        assertFalse(org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.menu_cs_cancel_order).isVisible());
    }

    @Test
    public void aCoachWithNoPlaceLeftCannotBeBound() {
        Screens.useStubServer();
        JKApplication.instance().setStatus(new Gson().fromJson("{\"bind_coach\":{\"course2_status\":{\"need_bind\":1}}}",
                cn.branonex.drivingtest.model.appointment.AppointStatus.class));
        Intent intent = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class)
                .putExtra("extra_AppointCoachDetailActivity_coach", EnrolCoachScreensTest.appointCoach("22"));
        android.app.Activity activity = Robolectric.buildActivity(
                cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class, intent).setup().visible().get();
        Screens.settle(1000);
        assertEquals("已满", ((android.widget.TextView) activity.findViewById(R.id.appoint_coach_info)).getText().toString());
        assertFalse(activity.findViewById(R.id.appoint_coach_submit).isEnabled());
        assertFalse(activity.findViewById(R.id.appoint_coach_submit_container).isShown());
        assertFalse(activity.findViewById(R.id.appoint_coach_place).isShown());
    }

    @Test
    public void aCoachsPageAnsweredWithAnErrorStatusSaysTheDataCouldNotBeHad() {
        Screens.useStubServer();
        Intent intent = new Intent(JKApplication.instance(), cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class)
                .putExtra("extra_AppointCoachDetailActivity_coach", EnrolCoachScreensTest.appointCoach("21"));
        String server = System.getProperty(stubserver.StubServer.PROPERTY);
        System.setProperty(stubserver.StubServer.PROPERTY, server + "/down");
        try {
            android.app.Activity activity = Robolectric.buildActivity(
                    cn.branonex.drivingtest.ui.appointment.AppointCoachDetailActivity.class, intent).setup().visible().get();
            Screens.settle(1000);
            assertEquals("获取数据失败", ((android.widget.TextView) activity.findViewById(R.id.loading_tips_message)).getText().toString());
        } finally {
            System.setProperty(stubserver.StubServer.PROPERTY, server);
        }
    }
}
