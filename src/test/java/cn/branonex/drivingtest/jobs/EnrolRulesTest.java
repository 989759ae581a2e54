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
import cn.branonex.drivingtest.ui.cs.ComplaintCoachActivity;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.LocationHelper;

/** The rules part D's screens rest on: the request cache policies, distances, times, form checks. */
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
}
