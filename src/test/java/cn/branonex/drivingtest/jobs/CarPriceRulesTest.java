package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.baojia.AppSession;
import cn.branonex.baojia.SchemeHandler;
import cn.branonex.baojia.courier.BaojiaCourierServer;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.model.MatchModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BuyCarCalculatorActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.utils.InsuranceCalculator;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.WebActivity;

/** The car-price rules: the costs' formulas, the price limit, the watched cars and the module's links. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceRulesTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static InsuranceCalculator calculator(int price) {
        InsuranceCalculator calculator = new InsuranceCalculator();
        calculator.setInsuranceData(new int[]{950, 1100}, new int[]{180, 300, 360, 720, 1800, 3000, 4500},
                new int[][]{{673, 972, 1108, 1204, 1359, 1631, 2124}, {632, 907, 1019, 1097, 1233, 1469, 1903}},
                new float[]{0.01088f, 0.01088f}, new int[]{459, 550}, new float[]{0.0049f, 0.0044f}, new int[]{102, 119},
                new float[][]{{0.0031f, 0.0019f}, {0.003f, 0.0019f}}, 0.0015f, 0.05f,
                new int[][]{{400, 570, 760, 1140}, {585, 900, 1170, 1780}, {850, 1100, 1500, 2250}},
                new float[]{0.0042f, 0.0027f}, new float[]{0.004f, 0.0026f}, new float[]{0.0045f, 0.0042f, 0.004f, 0.004f, 0.004f});
        calculator.setCarPrice(price);
        calculator.setDisplacement(1.5f);
        calculator.setSeatCount(5);
        calculator.setSmallCar(true);
        return calculator;
    }

    @Test
    public void insurancePremiumsFollowTheTables() {
        InsuranceCalculator calculator = calculator(200000);
        // 459 + 200000 * 1.088%
        assertEquals(2635, calculator.getVehicleDamageInsurance());
        // 20% of the 200k third party premium (1204) and the damage premium
        assertEquals(768, calculator.getNoDeductibleInsurance(200000));
        // imported glass takes the first rate, domestic the second
        assertEquals(620, calculator.getGlassInsurance(true));
        assertEquals(380, calculator.getGlassInsurance(false));
        // a 1.5 L car is in the second displacement class
        assertEquals(300, calculator.getVehicleTax());
        // scratch premiums by price class: a 200k car is in the first
        assertEquals(570, calculator.getBodyScratchInsurance(5000));
        assertEquals(1140, calculator.getBodyScratchInsurance(20000));
    }

    /** A price above the limit is refused: the field keeps the price typed before. */
    @Test
    public void calculatorRefusesAPriceAboveTheLimit() {
        ActivityController<CarExpenseCalculatorActivity> screen = Robolectric.buildActivity(
                CarExpenseCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarExpenseCalculatorActivity.class)).setup();
        CarExpenseCalculatorActivity activity = screen.get();
        Screens.settle(1500);
        EditText price = (EditText) Screens.find(activity.getWindow().getDecorView(), "edittext_naked_car_price");
        price.setText("113000");
        price.setText("1130000000");
        assertEquals("113,000", price.getText().toString());
        TextView tax = (TextView) Screens.find(activity.getWindow().getDecorView(), "textview_gouzhishui");
        assertEquals("10,000", tax.getText().toString());
        screen.pause().stop().destroy();
    }

    /** The same car in the same city is watched once, the latest first. */
    @Test
    public void aCarAskedTwiceIsWatchedOnce() {
        MatchDataStore store = AppSession.getInstance().getMatchDataStore();
        store.save(model("101", "201"));
        store.save(model("102", "201"));
        store.save(model("101", "201"));
        List<MatchModel> data = store.getData();
        assertEquals(2, data.size());
        assertEquals("101", data.get(0).carID);
        assertEquals("102", data.get(1).carID);
    }

    private static MatchModel model(String carId, String cityId) {
        MatchModel model = new MatchModel();
        model.setCarID(carId);
        model.setCityID(cityId);
        return model;
    }

    /** The module's own links open its pages; a link without its id, or another host, is not taken. */
    @Test
    public void moduleLinksOpenTheirPages() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeHandler.handle(app, Uri.parse("autopaiwz://baojia/calculator")));
        Intent calculator = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyCarCalculatorActivity.class.getName(), calculator.getComponent().getClassName());
        assertTrue(SchemeHandler.handle(app, Uri.parse("autopaiwz://baojia/askprice?carid=101")));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("101", ask.getStringExtra(AskFloorPriceActivity.EXTRA_CARID));
        assertFalse(SchemeHandler.handle(app, Uri.parse("autopaiwz://baojia/askprice")));
        assertFalse(SchemeHandler.handle(app, Uri.parse("autopaiwz://other/calculator")));
    }

    /** A web link the module opens reaches the app's web screen with the extras its caller hands along. */
    @Test
    public void linkRouterHandsTheExtrasToThePage() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString(WebActivity.EXTRA_INJECT_JS, "https://m.example/js/vr.js");
        assertTrue(LinkRouter.openWithExtras(app, "https://m.example/vr/101", "速腾", extras));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/vr/101", page.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("https://m.example/js/vr.js", page.getStringExtra(WebActivity.EXTRA_INJECT_JS));
    }

    /** The host app hears the compare list through the courier: the latest car first, each car once. */
    @Test
    public void courierHandsTheCompareListToTheApp() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        BaojiaCourierServer server = new BaojiaCourierServer();
        assertEquals(0, server.getPKCarCount(app));
        CompareManager compare = new CompareManager(app);
        compare.saveCar(car("101", "速腾"));
        compare.saveCar(car("201", "迈腾"));
        compare.saveCar(car("101", "速腾"));
        assertEquals(2, server.getPKCarCount(app));
        List<java.util.Map<String, String>> cars = server.getPKCarInfo(app);
        assertEquals("101", cars.get(0).get("carId"));
        assertEquals("速腾", cars.get(0).get("carSeries"));
        assertEquals("201", cars.get(1).get("carId"));
    }

    private static Car car(String id, String series) {
        Car car = new Car();
        car.setCar_id(id);
        car.setCar_name("2024款");
        car.seriesName = series;
        return car;
    }
}
