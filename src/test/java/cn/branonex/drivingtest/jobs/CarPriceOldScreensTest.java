package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.ApplySelectCarActivity;
import cn.branonex.baojia.CarSealerListActivity;
import cn.branonex.baojia.RecommendForYouActivity;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.drivingtest.ui.yiche.CarInfoActivity;
import cn.branonex.drivingtest.ui.yiche.YicheBrowserActivity;
import cn.branonex.drivingtest.ui.yiche.YicheImgsActivity;
import cn.branonex.drivingtest.ui.yiche.YicheShowPhotoActivity;

/** The older car-price screens that no newer copy replaces, each started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceOldScreensTest {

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

    /** The browser shows the page and title it is given; a link no app opens is swallowed, the page stays. */
    @Test
    public void browserLoadsTheNewsAndKeepsItsPageOnALinkNoAppOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YicheBrowserActivity.class)
                .putExtra(YicheBrowserActivity.NEWS_URL, "https://news.example/car/1.html")
                .putExtra(YicheBrowserActivity.NEWS_TITLE, "新车上市");
        YicheBrowserActivity activity = Robolectric.buildActivity(YicheBrowserActivity.class, intent).setup().get();
        Screens.settle(300);
        view(activity, "新车上市");
        WebView web = activity.findViewById(cn.branonex.drivingtest.R.id.webview);
        assertEquals("https://news.example/car/1.html", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The picture grid shows the series' pictures and opens the photo pages at the one tapped; a series without any says so. */
    @Test
    public void pictureGridOpensThePhotoTappedAndSaysWhenASeriesHasNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YicheImgsActivity.class)
                .putExtra(YicheImgsActivity.EXTRA_SERIAL_ID, "3001").putExtra(YicheImgsActivity.EXTRA_CAR_ID, "102");
        YicheImgsActivity activity = start(YicheImgsActivity.class, intent);
        GridView grid = view(activity, "dratetia_imgs_gridview");
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(YicheShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra(YicheShowPhotoActivity.EXTRA_CURRENT_INDEX, -1));
        assertEquals("102", photos.getStringExtra(YicheShowPhotoActivity.EXTRA_CAR_ID));
        ArrayList<ImgGroupModel> list = photos.getParcelableArrayListExtra(YicheShowPhotoActivity.EXTRA_MODEL_LIST);
        assertEquals("http://127.0.0.1:1/pic/102_g_{0}.jpg", list.get(1).getUrl());

        YicheImgsActivity none = start(YicheImgsActivity.class, new Intent(intent).putExtra(YicheImgsActivity.EXTRA_SERIAL_ID, "909"));
        view(none, "暂无图片");
    }

    /** The photo pages count the page shown; saving one not yet loaded is refused; asking the price opens the inquiry for the car. */
    @Test
    public void photoPagesCountRefuseAnUnloadedSaveAndAskThePrice() {
        ArrayList<ImgGroupModel> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            list.add(new ImgGroupModel("http://127.0.0.1:1/pic/10" + i + "_g_{0}.jpg"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YicheShowPhotoActivity.class)
                .putParcelableArrayListExtra(YicheShowPhotoActivity.EXTRA_MODEL_LIST, list)
                .putExtra(YicheShowPhotoActivity.EXTRA_CURRENT_INDEX, 1).putExtra(YicheShowPhotoActivity.EXTRA_CAR_ID, "102");
        YicheShowPhotoActivity activity = start(YicheShowPhotoActivity.class, intent);
        TextView count = view(activity, "text_count");
        assertEquals("2/3", count.getText().toString());
        ViewPager pager = view(activity, "photo_view_pager");
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());

        // The stand-in's pictures never load here; a photo view showing some picture is pressed long.
        android.widget.ImageView photo = (android.widget.ImageView) pager.getChildAt(0);
        photo.setImageResource(android.R.drawable.ic_menu_camera);
        long now = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("图片还没有加载完成", ShadowToast.getTextOfLatestToast());

        assertTrue(Screens.click(activity, "询底价"));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("102", ask.getStringExtra(AskFloorPriceActivity.EXTRA_CARID));
    }

    /** The competing series for a price and level list as rows that open their series; a price no car has says so. */
    @Test
    public void recommendedSeriesOpenTheirPageAndAnEmptyPriceSaysNoCar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendForYouActivity.class)
                .putExtra(RecommendForYouActivity.EXTRA_PRICE, "10-15").putExtra(RecommendForYouActivity.EXTRA_LEVEL, 3);
        RecommendForYouActivity activity = start(RecommendForYouActivity.class, intent);
        view(activity, "朗逸");
        ListView list = view(activity, "car_listView");
        shadowOf(list).performItemClick(0);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarInfoMainActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("3001", series.getStringExtra("extra_string_series_id"));

        RecommendForYouActivity none = start(RecommendForYouActivity.class,
                new Intent(intent).putExtra(RecommendForYouActivity.EXTRA_PRICE, "500-1000"));
        view(none, "没有相关车");
    }

    /** The loan's car picker lists a series' cars by model year; a picked car opens its loan; a series without cars lists none. */
    @Test
    public void loanCarPickerSwitchesYearsAndOpensThePickedCarsLoan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplySelectCarActivity.class)
                .putExtra(ApplySelectCarActivity.EXTRA_SERIAL_ID, 3001L);
        ApplySelectCarActivity activity = start(ApplySelectCarActivity.class, intent);
        ListView list = view(activity, "car_listView");
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Screens.click(activity, "2023款"));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent loan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForLoanActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("103", loan.getStringExtra("extra_car_id"));

        ApplySelectCarActivity none = start(ApplySelectCarActivity.class,
                new Intent(intent).putExtra(ApplySelectCarActivity.EXTRA_SERIAL_ID, 3009L));
        assertEquals(0, ((ListView) none.findViewById(cn.branonex.baojia.R.id.car_listView)).getAdapter().getCount());
        assertEquals(View.GONE, none.findViewById(cn.branonex.baojia.R.id.loading_view).getVisibility());
    }

    /** A car's dealers in the saved city list cheapest first and open the inquiry to one; a car no dealer sells says so. */
    @Test
    public void carDealersListCheapestFirstAndOpenTheInquiryToOne() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "yiche_order_cityid", "201");
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "yiche_order_cityname", "北京");
        JsonCarInfoList.CarInfoSubModel car = new JsonCarInfoList.CarInfoSubModel();
        car.setCar_ID("101");
        car.setCar_Name("1.5L 自动 舒适版");
        car.setCar_YearType("2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSealerListActivity.class)
                .putExtra("car_sub_model", car).putExtra("serial_id", "3001").putExtra("serial_name", "速腾");
        CarSealerListActivity activity = start(CarSealerListActivity.class, intent);
        view(activity, "2024款 1.5L 自动 舒适版");
        view(activity, "3张");
        ListView list = view(activity, "listview");
        assertEquals("北京运通兴宝", ((cn.branonex.baojia.model.DealerModel) list.getItemAtPosition(1)).getDealerName());
        shadowOf(list).performItemClick(1);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("7001", ask.getStringExtra("extra_dealerid"));
        assertEquals("201", ask.getStringExtra("extra_cityid"));

        car.setCar_ID("109");
        CarSealerListActivity none = start(CarSealerListActivity.class, new Intent(intent).putExtra("car_sub_model", car));
        view(none, "当前城市暂无经销商");
    }

    /** The older series page shows the series' facts, pictures and cars by model year, and opens its depreciation; a series without cars has no tabs. */
    @Test
    public void seriesPageShowsItsFactsAndYearsAndOpensTheDepreciation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoActivity.class)
                .putExtra(CarInfoActivity.EXTRA_SERIAL_ID, 3001L)
                .putExtra(CarInfoActivity.EXTRA_CAR_IMG, "http://127.0.0.1:1/pic/3001_{0}.jpg");
        CarInfoActivity activity = start(CarInfoActivity.class, intent);
        view(activity, "紧凑型车");
        view(activity, "3张");
        ListView list = view(activity, "car_listView");
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        assertTrue(Screens.click(activity, "2023款"));
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        assertTrue(Screens.click(activity, "降价"));
        Intent depreciate = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepreciateActivity.class.getName(), depreciate.getComponent().getClassName());
        assertEquals("3001", depreciate.getStringExtra("extra_string_series_id"));

        CarInfoActivity none = start(CarInfoActivity.class, new Intent(intent).putExtra(CarInfoActivity.EXTRA_SERIAL_ID, 3009L));
        assertEquals(null, Screens.find(none.getWindow().getDecorView(), "2024款"));
        view(none, "car_listView");
    }
}
