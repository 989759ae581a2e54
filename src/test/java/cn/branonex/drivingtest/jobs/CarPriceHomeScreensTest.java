package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.baojia.CarTypeListActivity;
import cn.branonex.baojia.YiCheMainActivity;
import cn.branonex.baojia.event.AskPriceEvent;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.fragment.FragmentCarTag;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.ui.fragment.FragmentMyCollection;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.BaoJiaMainActivity;
import cn.branonex.drivingtest.ui.WebActivity;


/** The car-price home: reached through the module's courier server, its brands, series and tabs. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceHomeScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static <T extends View> T view(View root, String idName) {
        @SuppressWarnings("unchecked")
        T view = (T) Screens.find(root, idName);
        assertNotNull(idName, view);
        return view;
    }

    /** A view by id, shown or not (the closed drawer's). */
    private static <T extends View> T byId(View root, String idName) {
        T view = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        assertNotNull(idName, view);
        return view;
    }

    private static Fragment shown(FragmentActivity activity, String containerId) {
        int id = activity.getResources().getIdentifier(containerId, "id", activity.getPackageName());
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** The app's buy-car screen takes the brand list from the module; a brand shows its series, a series opens. */
    @Test
    public void brandListFromTheCourierOpensASeries() {
        BaoJiaMainActivity activity = Robolectric.buildActivity(BaoJiaMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaoJiaMainActivity.class)).setup().get();
        Screens.settle(1500);
        Fragment fragment = shown(activity, "container");
        assertTrue(fragment instanceof FragmentCarTypeList);
        View root = fragment.getView();
        ListView brands = view(root, "car_listView");
        // the home header: the shops block of the home data
        View header = brands.getAdapter().getView(0, null, brands);
        assertEquals("4S店特惠", ((TextView) ((ViewGroup) view(header, "sv_view")).getChildAt(0)).getText().toString());
        // sections A, B, D, F with 5 brands, after the header
        assertEquals(9, brands.getAdapter().getCount() - brands.getHeaderViewsCount());
        View row = brands.getAdapter().getView(brands.getHeaderViewsCount() + 6, null, brands);
        assertEquals("大众", ((TextView) view(row, "brand_name")).getText().toString());
        Screens.find(row, "row").performClick();
        Screens.settle(1000);
        assertEquals("大众", ((TextView) byId(root, "condition_more_title")).getText().toString());
        ListView series = byId(root, "car_sub_list");
        assertEquals(3, series.getAdapter().getCount());
        series.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarInfoMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra("extra_string_series_id"));
    }

    /** The module's link opens its home; the tabs switch between brands, tags and the garage. */
    @Test
    public void homeOpensFromTheLinkAndSwitchesTabs() {
        WebActivity.enter(RuntimeEnvironment.getApplication(), "autopaiwz://baojia/");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        Screens.settle(500);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(YiCheMainActivity.class.getName(), intent.getComponent().getClassName());
        YiCheMainActivity activity = Robolectric.buildActivity(YiCheMainActivity.class, intent).setup().get();
        Screens.settle(1500);
        assertTrue(shown(activity, "yiche_layout") instanceof FragmentCarTypeList);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, ((View) view(root, "depreciate_view")).getVisibility());
        Screens.click(activity, "pickcar_btn");
        Screens.settle(500);
        assertTrue(shown(activity, "yiche_layout") instanceof FragmentCarTag);
        assertTrue(((View) view(root, "pickcar_btn")).isSelected());
        Screens.click(activity, "collection_btn");
        Screens.settle(500);
        assertTrue(shown(activity, "yiche_layout") instanceof FragmentMyCollection);
    }

    /** A series' inquiry sent shows its tip over the brands; the tip's close icon shows and closes it. */
    @Test
    public void inquiryTipShowsAndClosesByItsIcon() {
        // a user's fingers: the list keeps no selection, so its head with the tip stays at the top
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<YiCheMainActivity> screen = Robolectric.buildActivity(YiCheMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YiCheMainActivity.class)).setup();
        Screens.settle(1500);
        View root = screen.get().getWindow().getDecorView();
        assertNull(Screens.find(root, "ttview"));
        AskPriceEvent sent = new AskPriceEvent();
        sent.type = "series_name";
        sent.name = "速腾";
        org.greenrobot.eventbus.EventBus.getDefault().post(sent);
        Screens.settle(300);
        assertEquals("免费询价的 速腾 提交成功，专业顾问即将来电", ((TextView) view(root, "bj_hot_content")).getText().toString());
        android.widget.ImageView close = view(root, "iv_img");
        assertTrue(Screens.shown(close));
        assertNotNull(close.getDrawable());
        assertTrue(close.performClick());
        assertNull(Screens.find(root, "ttview"));
        screen.pause().stop().destroy();
    }

    /** Shown under the host's tab bar, the home counts its tools marked new on the tools tab; a tool without the mark counts as none. */
    @Test
    public void toolsTabBadgeCountsTheToolsMarkedNew() {
        String[] badge = new String[1];
        LinkRouter.tabBadgeView = (tabId, count) -> badge[0] = tabId + "=" + count;
        try {
            Robolectric.buildActivity(YiCheMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YiCheMainActivity.class)).setup();
            Screens.settle(1500);
            assertEquals("tools=1", badge[0]);
        } finally {
            LinkRouter.tabBadgeView = null;
        }
    }

    /** Picking a brand for a filter: the "all cars" entry clears the brand and hands back at once. */
    @Test
    public void brandPickerHandsBackAllCars() {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "car_brand_name", "大众");
        CarTypeListActivity activity = Robolectric.buildActivity(CarTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarTypeListActivity.class)).setup().get();
        Screens.settle(1500);
        ListView brands = view(activity.getWindow().getDecorView(), "car_listView");
        // no home header in the picker
        assertEquals(0, brands.getHeaderViewsCount());
        View all = brands.getAdapter().getView(1, null, brands);
        assertEquals("全部车型", ((TextView) view(all, "brand_name")).getText().toString());
        Screens.find(all, "row").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", PrefsUtil.getString(activity, "car_brand_name", "x"));
        assertNull(PrefsUtil.getString(activity, "car_brand_id", null));
    }

    /** The picker takes a change of its window that needs no restart (resized within its size class). */
    @Test
    public void brandPickerTakesAConfigurationChange() {
        ActivityController<CarTypeListActivity> screen = Robolectric.buildActivity(CarTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarTypeListActivity.class)).setup();
        Screens.settle(1500);
        screen.configurationChange(new android.content.res.Configuration(screen.get().getResources().getConfiguration()));
        assertNotNull(Screens.find(screen.get().getWindow().getDecorView(), "全部车型"));
    }
}
