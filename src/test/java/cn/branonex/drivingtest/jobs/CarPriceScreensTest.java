package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.AppSession;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.MatchModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.SubCarListActivity;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.CarShowNewPhotoActivity;
import cn.branonex.baojia.ui.fragment.follow.MulitTypeFollowkActivity;
import cn.branonex.baojia.ui.pic.PicMainListActivity;
import cn.branonex.drivingtest.Screens;

/** The car-price screens, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static <T extends View> T view(android.app.Activity activity, String idName) {
        @SuppressWarnings("unchecked")
        T view = (T) Screens.find(activity.getWindow().getDecorView(), idName);
        assertNotNull(idName, view);
        return view;
    }

    /** The costs follow the typed naked price: purchase tax, compulsory insurance, vehicle tax, plate. */
    @Test
    public void calculatorWorksOutTheCostsOfTheTypedPrice() {
        ActivityController<CarExpenseCalculatorActivity> screen = Robolectric.buildActivity(
                CarExpenseCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarExpenseCalculatorActivity.class)).setup();
        CarExpenseCalculatorActivity activity = screen.get();
        Screens.settle(1500);
        EditText price = view(activity, "edittext_naked_car_price");
        price.setText("113000");
        Screens.settle(200);
        assertEquals("113,000", price.getText().toString());
        // 113000 / 1.13 * 10% purchase tax; a five-seat car of 2.0 L pays 950 and 360, plate 500.
        assertEquals("10,000", ((TextView) view(activity, "textview_gouzhishui")).getText().toString());
        assertEquals("950", ((TextView) view(activity, "textview_jiaoqiangxian")).getText().toString());
        assertEquals("360", ((TextView) view(activity, "textview_chechuanshiyongshui")).getText().toString());
        assertEquals("11,810", ((TextView) view(activity, "textview_total_required_expense")).getText().toString());
        // closed, it stops hearing picked cars, so a pick in a later test loads nothing here
        screen.pause().stop().destroy();
    }

    /** The calculator's car row, lowest-price button, cover plans, cover amounts and loan offer show and do their jobs. */
    @Test
    public void calculatorControlsShowAndDoTheirJobs() {
        ActivityController<CarExpenseCalculatorActivity> screen = Robolectric.buildActivity(
                CarExpenseCalculatorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        CarExpenseCalculatorActivity.class).putExtra(CarExpenseCalculatorActivity.STRING_CAR_ID, "101")).setup();
        CarExpenseCalculatorActivity activity = screen.get();
        Screens.settle(1500);
        View root = activity.getWindow().getDecorView();
        for (String id : new String[]{"linearlayout_select_car_model", "textview_floor_price", "textview_basic_insurance",
                "textview_economy_insurance", "textview_whole_insurance", "relativelayout_di_san_zhe_ze_ren_xian",
                "relativelayout_bo_li_dan_du_po_sui_xian", "relativelayout_che_shen_hua_hen_xian",
                "relativelayout_si_ji_ze_ren_xian", "relativelayout_cheng_ke_ze_ren_xian"}) {
            CarPriceServiceScreensTest.assertShowsAWord(root, id);
        }
        TextView cover = view(activity, "textview_total_business_insurance_expense");
        assertEquals("6,451", cover.getText().toString());
        assertTrue(Screens.click(activity, "textview_basic_insurance"));
        assertTrue(view(activity, "textview_basic_insurance").isSelected());
        assertEquals("3,952", cover.getText().toString());
        assertTrue(Screens.click(activity, "relativelayout_di_san_zhe_ze_ren_xian"));
        shadowOf(((AlertDialog) Screens.dialog()).getListView()).performItemClick(5);
        assertTrue(Screens.click(activity, "确定"));
        assertEquals("50万", ((TextView) view(activity, "textview_disanzhezerenxian_selected_quota")).getText().toString());
        assertTrue(Screens.click(activity, "linearlayout_select_car_model"));
        assertEquals(SelectCarBrandActivity.class.getName(), CarPriceServiceScreensTest.started(activity));
        assertTrue(Screens.click(activity, "textview_floor_price"));
        assertEquals(AskFloorPriceActivity.class.getName(), CarPriceServiceScreensTest.started(activity));

        View loanTab = view(activity, "贷款买车");
        while (!loanTab.isClickable()) {
            loanTab = (View) loanTab.getParent();
        }
        loanTab.performClick();
        Screens.settle(300);
        CarPriceServiceScreensTest.assertShowsAWord(root, "linearlayout_loan_advertisement");
        assertTrue(Screens.click(activity, "linearlayout_loan_advertisement"));
        Intent loan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForLoanActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("101", loan.getStringExtra("extra_car_id"));
        screen.pause().stop().destroy();
    }

    /** A price cut's details: 询底价 asks the car's lowest price; 继续阅读 shows the notice's cars, 收起 hides them. */
    @Test
    public void depreciationDetailsAskThePriceAndShowTheCars() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DepreciateDetailsActivity.enter(caller, "3001", "101", "9001", "201", "北京", 0);
        DepreciateDetailsActivity activity = Robolectric.buildActivity(DepreciateDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        View root = activity.getWindow().getDecorView();
        CarPriceServiceScreensTest.assertShowsAWord(root, "askLowPriceBtn");
        CarPriceServiceScreensTest.assertShowsAWord(root, "showList");
        assertNull(Screens.find(root, "car_listView"));
        assertTrue(Screens.click(activity, "showList"));
        ListView cars = view(activity, "car_listView");
        assertTrue(Screens.shown(cars));
        assertEquals(2, cars.getAdapter().getCount());
        assertNotNull(Screens.find(root, "收起"));
        assertTrue(Screens.click(activity, "showList"));
        assertNull(Screens.find(root, "car_listView"));
        assertNotNull(Screens.find(root, "继续阅读"));
        assertTrue(Screens.click(activity, "askLowPriceBtn"));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("101", ask.getStringExtra(AskFloorPriceActivity.EXTRA_CARID));
    }

    /** The picture browser shows the series' categories and pictures; a picture opens the viewer. */
    @Test
    public void pictureBrowserOpensThePictureTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicMainListActivity.class)
                .putExtra("series_id", "3001");
        ActivityController<PicMainListActivity> screen = Robolectric.buildActivity(PicMainListActivity.class, intent).setup();
        PicMainListActivity activity = screen.get();
        Screens.settle(1500);
        TabLayout tabs = view(activity, "clwelfare_main_tabsview");
        assertEquals(3, tabs.getTabCount());
        RecyclerView pictures = view(activity, "pic_list");
        assertEquals(4, pictures.getAdapter().getItemCount());
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 1920);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarShowNewPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // closed, its picture lists stop hearing picked cars, so a pick in a later test loads nothing here
        screen.pause().stop().destroy();
    }

    /** The follow screen opens on the tab asked for; the footprints list the cars asked about. */
    @Test
    public void followScreenListsTheFootprints() {
        MatchModel model = new MatchModel();
        model.setCarID("101");
        model.setCarName("1.5L 自动 舒适版");
        model.setCarYearType("2024");
        model.setCityID("201");
        model.setCityName("北京");
        AppSession.getInstance().getMatchDataStore().save(model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MulitTypeFollowkActivity.class)
                .putExtra(MulitTypeFollowkActivity.CURRENT_TAB, MulitTypeFollowkActivity.HISTORY_TAB);
        MulitTypeFollowkActivity activity = Robolectric.buildActivity(MulitTypeFollowkActivity.class, intent).setup().get();
        Screens.settle(500);
        TabLayout tabs = view(activity, "clwelfare_main_tabsview");
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        ListView list = view(activity, "footprint_list");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2024款 1.5L 自动 舒适版", ((TextView) Screens.find(row, "row_title")).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("101", ask.getStringExtra(AskFloorPriceActivity.EXTRA_CARID));
    }

    /** A cover amount picked and then cancelled leaves the premium on the amount confirmed. */
    @Test
    public void calculatorKeepsTheConfirmedCoverWhenAPickIsCancelled() {
        ActivityController<CarExpenseCalculatorActivity> screen = Robolectric.buildActivity(
                CarExpenseCalculatorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        CarExpenseCalculatorActivity.class).putExtra(CarExpenseCalculatorActivity.STRING_CAR_ID, "101")).setup();
        CarExpenseCalculatorActivity activity = screen.get();
        Screens.settle(1500);
        assertTrue(Screens.click(activity, "relativelayout_di_san_zhe_ze_ren_xian"));
        shadowOf(((AlertDialog) Screens.dialog()).getListView()).performItemClick(6);
        assertTrue(Screens.click(activity, "取消"));
        assertTrue(Screens.click(activity, "textview_basic_insurance"));
        assertEquals("3,952", ((TextView) view(activity, "textview_total_business_insurance_expense")).getText().toString());
        screen.pause().stop().destroy();
    }

    /** Asking a car's lowest price: without a phone the warning shows; with one the inquiry goes and the result opens. */
    @Test
    public void askPriceSendsTheInquiryAndOpensTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskFloorPriceActivity.class)
                .putExtra(AskFloorPriceActivity.EXTRA_CARID, "101");
        AskFloorPriceActivity activity = Robolectric.buildActivity(AskFloorPriceActivity.class, intent).setup().get();
        Screens.settle(1500);
        assertTrue(((TextView) view(activity, "car_name")).getText().toString().startsWith("速腾"));
        Screens.click(activity, "ask_price_submit_button");
        Screens.settle(300);
        assertEquals(View.VISIBLE, ((View) view(activity, "tv_warn_tip")).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) view(activity, "uphone")).setText("13800138000");
        Screens.click(activity, "ask_price_submit_button");
        // the server's service note is confirmed first
        assertTrue(Screens.click(activity, "确定"));
        Screens.settle(800);
        // then the privacy statement is agreed to
        androidx.appcompat.app.AlertDialog privacy = (androidx.appcompat.app.AlertDialog) Screens.dialog();
        assertEquals("同意", privacy.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        privacy.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A car the price data says nothing of still sends its inquiry and opens the result. */
    @Test
    public void askPriceOfACarWithoutPriceDataOpensTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskFloorPriceActivity.class)
                .putExtra(AskFloorPriceActivity.EXTRA_CARID, "109");
        AskFloorPriceActivity activity = Robolectric.buildActivity(AskFloorPriceActivity.class, intent).setup().get();
        Screens.settle(1500);
        ((EditText) view(activity, "uphone")).setText("13800138000");
        Screens.click(activity, "ask_price_submit_button");
        Screens.settle(800);
        ((AlertDialog) Screens.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
    }

    /** Hears the car picked. */
    public static class PickListener {
        CarSelectedEvent picked;

        @Subscribe
        public void onEvent(CarSelectedEvent event) {
            picked = event;
        }
    }

    /** Picking a car: a brand, one of its series, then a car; the car goes out as the picked one. */
    @Test
    public void carPickerHandsOnTheCarPicked() {
        SelectCarBrandActivity brands = Robolectric.buildActivity(SelectCarBrandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCarBrandActivity.class)).setup().get();
        Screens.settle(1000);
        ListView list = view(brands, "car_listView");
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        Screens.settle(1000);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent seriesIntent = shadowOf(brands).getNextStartedActivity();
        assertEquals(SubCarListActivity.class.getName(), seriesIntent.getComponent().getClassName());
        assertEquals("3001", seriesIntent.getStringExtra(SubCarListActivity.EXTRA_SERIAL_ID));

        SubCarListActivity cars = Robolectric.buildActivity(SubCarListActivity.class, seriesIntent).setup().get();
        Screens.settle(1000);
        PickListener listener = new PickListener();
        EventBus.getDefault().register(listener);
        try {
            ListView carList = view(cars, "car_listView");
            carList.performItemClick(null, 1, 1);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertNotNull(listener.picked);
        assertEquals("102", listener.picked.carId);
        assertEquals("2024款 1.5L 自动 豪华版", listener.picked.carName);
        assertEquals("3001", listener.picked.seriesId);
        assertTrue(cars.isFinishing());
        assertTrue(brands.isFinishing());
    }

    /** Two cars added to the compare list through the car picker are compared side by side in the order picked. */
    @Test
    public void carComparisonShowsTheCarsPickedInOrder() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BaojiaContainerActivity.enterToCarCompareList(caller);
        BaojiaContainerActivity list = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1000);
        addToCompare(list, 3, 1); // 大众, 迈腾: 330TSI 豪华型 (201)
        addToCompare(list, 0, 0); // 奥迪, 奥迪A4L: 40 TFSI 时尚动感型 (311)
        assertEquals("开始对比(2)", ((TextView) view(list, "bj_car_compare_list_start")).getText().toString());

        assertTrue(Screens.click(list, "bj_car_compare_list_start"));
        BaojiaContainerActivity compare = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        ViewGroup names = view(compare, "bj_car_config_compare_names");
        ViewGroup cars = (ViewGroup) ((ViewGroup) view(compare, "bj_car_config_compare_cars")).getChildAt(0);
        assertEquals(2, cars.getChildCount());
        int engine = names.indexOfChild(Screens.find(names, "发动机"));
        String[][] expected = {{"迈腾\n330TSI 豪华型", "18.99万", "2.0T 186马力 L4"},
                {"奥迪A4L\n40 TFSI 时尚动感型", "27.98万", "2.0T 190马力 L4"}};
        for (int i = 0; i < 2; i++) {
            ViewGroup car = (ViewGroup) cars.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) car.getChildAt(0)).getText().toString());
            assertEquals(expected[i][1], ((TextView) car.getChildAt(1)).getText().toString());
            assertEquals(expected[i][2], ((TextView) car.getChildAt(engine)).getText().toString());
        }
    }

    /** The compare list's add footer, then a brand, a series and its first car in the picker. */
    private static void addToCompare(BaojiaContainerActivity list, int brand, int series) {
        RecyclerView cars = view(list, "bj_car_compare_list");
        cars.findViewHolderForAdapterPosition(cars.getAdapter().getItemCount() - 1).itemView.performClick();
        SelectCarBrandActivity brands = Robolectric.buildActivity(SelectCarBrandActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle(1000);
        ListView rows = view(brands, "car_listView");
        rows.performItemClick(null, brand, brand);
        Screens.settle(1000);
        rows.performItemClick(null, series, series);
        SubCarListActivity seriesCars = Robolectric.buildActivity(SubCarListActivity.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        Screens.settle(1000);
        ((ListView) view(seriesCars, "car_listView")).performItemClick(null, 0, 0);
        Screens.settle(500);
    }

    /** The price-cut list opens a notice's details with its series, car and notice ids. */
    @Test
    public void depreciationListOpensTheNotice() {
        DepreciateActivity activity = Robolectric.buildActivity(DepreciateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepreciateActivity.class)).setup().get();
        Screens.settle(1500);
        ListView list = view(activity, "car_listView");
        assertTrue(list.getAdapter().getCount() >= 2);
        list.performItemClick(null, list.getHeaderViewsCount(), list.getHeaderViewsCount());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(DepreciateDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** The price-cut list with a filter picked from its menu: the popup of that menu, then its rows, as a user taps them. */
    private static DepreciateActivity pickInDepreciationMenu(String menu, String... rows) {
        // before the app hands the module a city (the static keeps the one an earlier test's app handed it)
        AppConfig.cityId = null;
        DepreciateActivity activity = Robolectric.buildActivity(DepreciateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepreciateActivity.class)).setup().get();
        Screens.settle(1500);
        assertTrue(Screens.click(activity, menu));
        Screens.settle(1500);
        for (String text : rows) {
            // drawn as the screen draws it, so a drawer it opened has slid in
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
            popup.draw(new Canvas(Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888)));
            View row = Screens.find(popup, text);
            assertNotNull(text, row);
            while (!row.isClickable() && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            if (row.isClickable()) {
                row.performClick();
            } else {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), 0);
            }
            Screens.settle(1500);
        }
        return activity;
    }

    /** The notices the price-cut list shows now, by id. */
    private static String notices(DepreciateActivity activity) {
        ListView list = view(activity, "car_listView");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            ids.append(ids.length() > 0 ? "," : "").append(((CarDepreciateModel) list.getItemAtPosition(i)).getNewsID());
        }
        return ids.toString();
    }

    /** A city picked from 选择城市 (a province, then its city) reloads the price cuts of that city. */
    @Test
    public void depreciationListReloadsForTheCityPicked() {
        DepreciateActivity activity = pickInDepreciationMenu("选择城市", "广东", "深圳");
        assertNotNull(Screens.find(view(activity, "select_menu_view"), "深圳"));
        assertEquals("9003", notices(activity));
    }

    /** A notice opened after a city is picked opens in that city. */
    @Test
    public void depreciationNoticeOpensInTheCityPicked() {
        DepreciateActivity activity = pickInDepreciationMenu("选择城市", "广东", "深圳");
        ListView list = view(activity, "car_listView");
        list.performItemClick(null, list.getHeaderViewsCount(), list.getHeaderViewsCount());
        assertEquals("深圳", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_string_city_name"));
    }

    /** A place kept from an earlier fix is named atop 选择城市 once the city list has come. */
    @Test
    public void depreciationCityPickerNamesTheKeptLocation() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cl_location", 0).edit()
                .putString("province", "北京市").putString("city", "北京市").commit();
        pickInDepreciationMenu("选择城市");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("北京", ((TextView) Screens.find(popup, "location_city")).getText().toString());
    }

    /** A brand, then its series, picked from 全部车型 reloads the price cuts of that series. */
    @Test
    public void depreciationListReloadsForTheSeriesPicked() {
        DepreciateActivity activity = pickInDepreciationMenu("全部车型", "大众", "速腾");
        assertNotNull(Screens.find(view(activity, "select_menu_view"), "速腾"));
        assertEquals("9001", notices(activity));
    }

    /** A sort picked from the menu reloads the price cuts in that order, and the menu names it. */
    @Test
    public void depreciationListReloadsInTheSortPicked() {
        DepreciateActivity activity = pickInDepreciationMenu("降幅最大", "最贵");
        assertNotNull(Screens.find(view(activity, "select_menu_view"), "最贵"));
        assertEquals("9002,9001,9003", notices(activity));
    }
}
