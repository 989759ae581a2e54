package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.dratetia.module.usedcartrader.courier.UsedCarTraderCourierServer;
import com.dratetia.module.usedcartrader.event.MoreConditionEvent;
import com.dratetia.module.usedcartrader.utils.TabBadgeHelper;
import com.dratetia.support.courier.CourierManager;
import org.robolectric.RuntimeEnvironment;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.ui.activity.BrandListActivity;
import com.dratetia.module.usedcartrader.ui.activity.MoreConditionActivity;
import android.widget.ListView;

import cn.branonex.drivingtest.Screens;
import kotlin.Pair;

/** The used-car module's screens, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class UsedCarScreensTest {

    private MoreConditionEvent heard;

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Subscribe
    public void onEvent(MoreConditionEvent event) {
        heard = event;
    }

    private static List<NormalRange> chosen(MoreConditionEvent event, String key) {
        for (Pair<String, List<NormalRange>> pair : event.getConditions()) {
            if (pair.getFirst().equals(key)) {
                return pair.getSecond();
            }
        }
        throw new AssertionError(key);
    }

    /** More conditions: what the list had chosen shows ticked; reset clears it; the new choice is handed back. */
    @Test
    public void moreConditionsHandBackTheChoice() {
        LinkedHashMap<String, List<NormalRange>> before = new LinkedHashMap<>();
        List<NormalRange> gearbox = new ArrayList<>();
        gearbox.add(new NormalRange("gearbox", "自动", "2"));
        before.put("gearbox", gearbox);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MoreConditionActivity.Companion.start(caller, (LinkedHashMap) before);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MoreConditionActivity.class, intent).setup().get();
        Screens.settle(1500);
        View root = activity.getWindow().getDecorView();
        assertNotNull(Screens.find(root, "更多筛选"));
        assertTrue(Screens.find(root, "自动").isSelected());
        Screens.click(activity, "重置");
        assertEquals(false, Screens.find(root, "自动").isSelected());
        Screens.click(activity, "SUV");
        // the car age row: its name, then the two ends
        ViewGroup carAge = (ViewGroup) Screens.find(root, "车龄（年）").getParent();
        ((EditText) ((ViewGroup) carAge.getChildAt(1)).getChildAt(2)).setText("3");
        EventBus.getDefault().register(this);
        try {
            Screens.click(activity, "确定");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(activity.isFinishing());
        assertEquals("2", chosen(heard, "level").get(0).range);
        assertTrue(chosen(heard, "gearbox").isEmpty());
        assertEquals("0-3", chosen(heard, "car_age").get(0).range);
        assertTrue(chosen(heard, "mileage").isEmpty());
    }

    /** The app reaches the used-car module's server; at the app's start it counts the module's new tools for its tab badge. */
    @Test
    public void courierServerBadgesTheNewTools() throws Exception {
        UsedCarTraderCourierServer server = null;
        for (Object each : CourierManager.getInstance().getServers()) {
            if (each instanceof UsedCarTraderCourierServer) {
                server = (UsedCarTraderCourierServer) each;
            }
        }
        assertNotNull(server);
        RuntimeEnvironment.getApplication().getSharedPreferences("tools_box", Context.MODE_PRIVATE).edit()
                .putString("usedcartrader", "[{\"id\":\"1\",\"title\":\"估价\",\"isNew\":1},"
                        + "{\"id\":\"2\",\"title\":\"卖车\",\"isNew\":0},null]").commit();
        server.onAppStart();
        for (int i = 0; i < 50 && TabBadgeHelper.badgeHelper.getBadgeCount(UsedCarTraderCourierServer.TabName) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, TabBadgeHelper.badgeHelper.getBadgeCount(UsedCarTraderCourierServer.TabName));
        assertEquals(false, server.handleScheme(RuntimeEnvironment.getApplication(), Uri.parse("autopaiwz://baojia/calculator")));
    }

    /** The brand list shows the brand's series on sale; a brand without any says so. */
    @Test
    public void brandListShowsTheSeriesOfTheBrand() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrandListActivity.Companion.enter(caller, "8");
        Activity activity = Robolectric.buildActivity(BrandListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        ListView list = (ListView) Screens.find(activity.getWindow().getDecorView(), "series_list");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("迈腾", list.getAdapter().getItem(1));

        BrandListActivity.Companion.enter(caller, "9");
        Activity none = Robolectric.buildActivity(BrandListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        assertNotNull(Screens.find(none.getWindow().getDecorView(), "暂无在售车系"));
    }
}
