package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import android.os.Bundle;
import android.widget.TextView;

import cn.branonex.baojia.repository.askfloor.AskFloorRepository;
import android.Manifest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.event.CityEvent;
import cn.branonex.baojia.model.subsidy.CityModel;
import cn.branonex.baojia.ui.ContainerActivity;
import cn.branonex.baojia.SubCarListActivity;
import cn.branonex.baojia.ui.subsidy.CarBrandAndSeriesSelectActivity;
import cn.branonex.baojia.ui.subsidy.CityListActivity;
import cn.branonex.baojia.ui.subsidy.FragmentSubsidyDetail;
import cn.branonex.baojia.ui.fragment.ask_result.AddinfoContainerActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.DealerListActivity;
import cn.branonex.drivingtest.Screens;

/** More car-price screens, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceMoreScreensTest {

    private CityEvent picked;

    @Subscribe
    public void onEvent(CityEvent event) {
        picked = event;
    }

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static <T extends View> T view(Activity activity, String idName) {
        @SuppressWarnings("unchecked")
        T view = (T) Screens.find(activity.getWindow().getDecorView(), idName);
        assertNotNull(idName, view);
        return view;
    }

    /** The screens a test started; left after it, so they hear no car or city picked in a later test. */
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @After
    public void leaveScreens() {
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    private <A extends Activity> A start(Intent intent) {
        @SuppressWarnings("unchecked")
        ActivityController<A> screen = Robolectric.buildActivity(
                (Class<A>) shadowOf(intent).getIntentClass(), intent).setup();
        started.add(screen);
        Screens.settle(1500);
        return screen.get();
    }

    /** After an inquiry the user answers the extra questions; submitting none is refused, a picked tag is sent. */
    @Test
    public void extraTagsAreSubmittedOnlyWhenOneIsPicked() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddinfoContainerActivity.enterExtraTag(caller);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        ViewGroup list = view(activity, "ll_list");
        assertEquals(2, list.getChildCount());
        Screens.click(activity, "立即提交");
        Screens.settle(600);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(tip.getWindow().getDecorView(), "请至少选择一项"));
        assertFalse(activity.isFinishing());
        Screens.settle(3000);
        Screens.click(activity, "三个月内");
        assertTrue(Screens.find(list, "三个月内").isSelected());
        Screens.click(activity, "立即提交");
        Screens.settle(600);
        assertTrue(activity.isFinishing());
    }

    /** The dealer list shows the dealers of the car and city last asked about. */
    @Test
    public void dealerListShowsTheDealersOfTheLastInquiry() {
        new AskFloorRepository().getAskFloorData("101", "201");
        Screens.settle(500);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DealerListActivity.Companion.enterActivity(caller);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "经销商选择"));
        RecyclerView list = view(activity, "mListView");
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "北京运通兴宝"));
        assertNotNull(Screens.find(list, "12.80万"));
    }

    /** The container shows the subsidy page of a car style; without a car the page closes. */
    @Test
    public void containerShowsTheSubsidiesOfTheCarStyle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(FragmentSubsidyDetail.CAR_SERIES_NAME, "速腾");
        args.putString(FragmentSubsidyDetail.CAR_TYPE_ID, "101");
        ContainerActivity.start(caller, FragmentSubsidyDetail.class, args);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        assertEquals("19.48万", ((TextView) view(activity, "tvNowMsrp")).getText().toString());
        assertEquals("1.70万", ((TextView) view(activity, "tvCitySubsidy")).getText().toString());
        assertEquals("速腾 2024款 纯电版", ((TextView) view(activity, "tvCarStyleName")).getText().toString());
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "补贴大全"));
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "免购置税"));
        // the city entry opens the subsidy city list; the city picked there shows on the page
        String cityCode = AppConfig.cityCode;
        Screens.click(activity, "tv_text");
        Activity cities = start(shadowOf(activity).getNextStartedActivity());
        assertTrue(cities instanceof CityListActivity);
        Screens.click(cities, "保定");
        AppConfig.cityCode = cityCode;
        Screens.settle(500);
        assertEquals("保定", ((TextView) view(activity, "tv_text")).getText().toString());

        ContainerActivity.start(caller, FragmentSubsidyDetail.class, new Bundle());
        Activity noCar = start(shadowOf(caller).getNextStartedActivity());
        assertTrue(noCar.isFinishing());
    }

    /** The subsidy city list: a failed location says so, cities come sorted under their letters, a tap picks one. */
    @Test
    public void subsidyCityListPicksACity() {
        String cityCode = AppConfig.cityCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CityListActivity.startForSelectCity(caller);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        View root = activity.getWindow().getDecorView();
        RecyclerView list = view(activity, "recycler_view");
        // a row inserted above the first one shown (the cities may come before the location) lies above the view
        list.scrollToPosition(0);
        Screens.settle(100);
        assertNotNull(Screens.find(root, "当前定位：定位失败，点击重试"));
        assertNotNull(Screens.find(root, "深圳"));
        java.util.List<?> items = ((cn.branonex.baojia.ui.subsidy.adapter.CityListAdapter) list.getAdapter()).getItems();
        CityModel first = (CityModel) items.get(2);
        assertEquals("保定", first.getCityName());
        assertEquals("B", first.getGroup());
        assertEquals("深圳", ((CityModel) items.get(items.size() - 1)).getCityName());
        EventBus.getDefault().register(this);
        try {
            Screens.click(activity, "保定");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("0312", picked.cityCode);
        assertEquals("0312", AppConfig.cityCode);
        AppConfig.cityCode = cityCode;
        assertTrue(activity.isFinishing());
    }

    /** The subsidy page's car change: a brand, a series and a car picked there become the page's car. */
    @Test
    public void subsidyPageChangesItsCar() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(FragmentSubsidyDetail.CAR_SERIES_NAME, "速腾");
        args.putString(FragmentSubsidyDetail.CAR_TYPE_ID, "101");
        ContainerActivity.start(caller, FragmentSubsidyDetail.class, args);
        Activity page = start(shadowOf(caller).getNextStartedActivity());
        Screens.click(page, "tvChangeCar");
        Activity picker = start(shadowOf(page).getNextStartedActivity());
        assertTrue(picker instanceof CarBrandAndSeriesSelectActivity);
        ListView brands = view(picker, "car_listView");
        brands.performItemClick(null, 3, 3);
        Screens.settle(1000);
        brands.performItemClick(null, 0, 0);
        Intent seriesIntent = shadowOf(picker).getNextStartedActivity();
        Activity cars = start(seriesIntent);
        ((ListView) view(cars, "car_listView")).performItemClick(null, 1, 1);
        Screens.settle(1000);
        assertTrue(picker.isFinishing());
        assertEquals(seriesIntent.getStringExtra(SubCarListActivity.EXTRA_SERIAL_NAME) + "2024款 1.5L 自动 豪华版",
                ((TextView) view(page, "tvCarStyleName")).getText().toString());
    }
}
