package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.MatchCollectionService;
import cn.branonex.baojia.YiCheMainActivity;
import cn.branonex.baojia.db.CollectionStore;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.ui.ApplyLoanFillInfoActivity;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.CarPictureDetailActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.ui.fragment.FragmentCarConfig;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.drivingtest.Screens;

/** The car-price collection service, the loan's fill-in form, a car's config page head and its picture grid, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceServiceScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    private static CollectionCar car(String carId) {
        CollectionCar car = new CollectionCar();
        car.setSerialID("3001");
        car.setSerialName("速腾");
        car.setCarID(carId);
        car.setCarName("1.5L 自动 舒适版");
        car.setCarYearType("2024");
        car.setCityID("201");
        car.setCityName("北京");
        return car;
    }

    /** The garage opened on its tab starts the service; of the asked cars, the one with dealers turns to "has prices". */
    @Test
    public void garageStartsTheServiceThatMatchesTheAskedCarsPrices() {
        CollectionStore store = new CollectionStore(app);
        store.addFavorite(car("109"));
        store.addFavorite(car("101"));
        MatchCollectionService service = Robolectric.buildService(MatchCollectionService.class).create().get();
        Intent bind = new Intent(app, MatchCollectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));

        YiCheMainActivity activity = start(YiCheMainActivity.class,
                new Intent(app, YiCheMainActivity.class).putExtra(YiCheMainActivity.extraStartPage, 3));
        View root = activity.getWindow().getDecorView();
        assertNull(Screens.find(root, "已有报价"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, MatchCollectionService.class), started.getComponent());
        assertTrue(started.getBooleanExtra("isPushStart", false));
        service.onStartCommand(started, 0, 1);
        Screens.settle(2000);

        assertEquals(2, store.queryAll().get(0).getMatchStatus());
        assertNotNull(Screens.find(root, "已有报价"));
        assertNotNull(Screens.find(root, "等待报价"));
        assertEquals("109", store.queryAll().get(1).getCarID());
        assertEquals(1, store.queryAll().get(1).getMatchStatus());
    }

    private static void choose(Activity activity, String row, int item) {
        assertTrue(Screens.click(activity, row));
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        assertTrue(Screens.click(activity, "确定"));
    }

    /** The loan's "fill in" opens the form; a choice shows, goes back with the model and raises the completeness. */
    @Test
    public void loanFillInFormHandsBackTheChoicesAndTheirShare() {
        ApplyForLoanActivity loan = start(ApplyForLoanActivity.class,
                new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "101"));
        assertTrue(loan.findViewById(cn.branonex.baojia.R.id.fill_info_tv).performClick());
        Intent open = shadowOf(loan).getNextStartedActivity();
        assertEquals(ApplyLoanFillInfoActivity.class.getName(), open.getComponent().getClassName());

        ApplyLoanFillInfoActivity form = start(ApplyLoanFillInfoActivity.class, open);
        choose(form, "layout_one", 1);
        assertEquals("上班族", ((TextView) form.findViewById(cn.branonex.baojia.R.id.tv_one_content)).getText().toString());
        choose(form, "layout_two", 3);
        form.finish();
        Intent result = shadowOf(form).getResultIntent();
        ApplyLoanInfo info = (ApplyLoanInfo) result.getSerializableExtra(ApplyLoanFillInfoActivity.EXTRAL_MODEL);
        assertEquals(1, info.career);
        assertEquals(3, info.income);

        shadowOf(loan).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("信息完整度 17%",
                ((TextView) loan.findViewById(cn.branonex.baojia.R.id.fill_info_tv)).getText().toString());
        loan.finish();
    }

    /** A car the server does not know: the loan screen takes its loading dialog away. */
    @Test
    public void loanForAnUnknownCarLeavesNoLoadingDialog() {
        start(ApplyForLoanActivity.class, new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "999"));
        assertNull(Screens.dialog());
    }

    /** A car whose series the server leaves out shows its year and name. */
    @Test
    public void loanForACarWithoutASeriesShowsTheCar() {
        ApplyForLoanActivity loan = start(ApplyForLoanActivity.class, new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "108"));
        assertEquals(" 20232.0L 自动 豪华版", ((TextView) loan.findViewById(cn.branonex.baojia.R.id.car_name)).getText().toString());
    }

    /** The car's price, given in 万, shows once in 万, and the down payment is taken from it. */
    @Test
    public void loanShowsTheCarsPriceAndItsDownPayment() {
        View head = openLoan().getWindow().getDecorView();
        assertEquals("：14.98万", ((TextView) Screens.find(head, "luo_che_price")).getText().toString());
        assertEquals("首付:4.49万，还款:36", ((TextView) Screens.find(head, "first_pay_price")).getText().toString());
    }

    /** After the last page of offers, a new down payment lists them again, page by page to their end. */
    @Test
    public void loanOffersPageOnAfterTheDownPaymentChanges() {
        ApplyForLoanActivity loan = openLoan();
        ListView offers = (ListView) Screens.find(loan.getWindow().getDecorView(), "apply_list_view");
        for (int item = 1; item <= 2; item++) {
            offers.setSelection(0);
            Screens.settle(300);
            assertTrue(Screens.click(loan, "rate_group"));
            shadowOf(((AlertDialog) Screens.dialog()).getListView()).performItemClick(item);
            Screens.settle(1500);
            // scrolled to the end: the second page, of one offer, and the third, empty, the last
            offers.setSelection(offers.getCount() - 1);
            Screens.settle(1500);
            offers.setSelection(offers.getCount() - 1);
            Screens.settle(1500);
            assertEquals(3, offers.getCount() - offers.getHeaderViewsCount() - offers.getFooterViewsCount());
        }
    }

    /** Destroyed without finishing (turned), the loan screen no longer takes a picked car's event. */
    @Test
    public void loanDestroyedWithoutFinishingLeavesTheEventBus() {
        ActivityController<ApplyForLoanActivity> screen = Robolectric.buildActivity(ApplyForLoanActivity.class,
                new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "101")).setup();
        Screens.settle(1500);
        ApplyForLoanActivity old = screen.get();
        screen.recreate();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(old));
        screen.pause().stop().destroy();
    }

    private ApplyForLoanActivity openLoan() {
        return start(ApplyForLoanActivity.class, new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "101"));
    }

    /** Fills in the loan's name, phone 13700000000, city and first product. */
    private static void fillLoan(ApplyForLoanActivity loan) {
        View root = loan.getWindow().getDecorView();
        ((TextView) Screens.find(root, "et_input_name")).setText("张三");
        ((TextView) Screens.find(root, "et_input_phone")).setText("13700000000");
        assertTrue(((View) Screens.find(root, "所在城市").getParent()).performClick());
        shadowOf(loan).receiveResult(shadowOf(loan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("tag_city_id", "201").putExtra("tag_city_name", "北京"));
        Screens.settle(1500);
        // scrolled down to the first product
        ((ListView) Screens.find(root, "apply_list_view")).setSelection(1);
        Screens.settle(300);
        ((View) Screens.find(root, "row_check").getParent()).performClick();
    }

    /** Types the code and submits; the toast shown. */
    private static String submitLoan(ApplyForLoanActivity loan, String code) {
        ((TextView) loan.findViewById(cn.branonex.baojia.R.id.et_input_vercode)).setText(code);
        assertTrue(Screens.click(loan, "submit"));
        Screens.settle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A phone saved unchecked still asks for its code; only an order its code got through marks it checked. */
    @Test
    public void loanPhoneSkipsTheCodeOnlyOnceAnOrderWithItsCodeWentThrough() {
        ApplyForLoanActivity first = openLoan();
        ((TextView) first.findViewById(cn.branonex.baojia.R.id.et_input_phone)).setText("13700000000");
        first.finish();
        ApplyForLoanActivity loan = openLoan();
        assertEquals(View.VISIBLE, loan.findViewById(cn.branonex.baojia.R.id.verification_code_layout).getVisibility());

        fillLoan(loan);
        assertEquals("验证码错误，请重新输入", submitLoan(loan, "111111"));
        assertFalse(PrefsUtil.isPhoneVerified(app, "13700000000"));
        assertEquals("您的订单已提交成功，稍后我们会联系您", submitLoan(loan, "123456"));
        assertTrue(PrefsUtil.isPhoneVerified(app, "13700000000"));
        loan.finish();
        assertEquals(View.GONE, openLoan().findViewById(cn.branonex.baojia.R.id.verification_code_layout).getVisibility());
    }

    /** An order with a career and a credit record chosen in the fill-in form goes through. */
    @Test
    public void loanWithCareerAndCreditChosenSubmits() {
        ApplyForLoanActivity loan = openLoan();
        ApplyLoanInfo info = new ApplyLoanInfo();
        info.career = 1;
        info.credit = 0;
        assertTrue(loan.findViewById(cn.branonex.baojia.R.id.fill_info_tv).performClick());
        shadowOf(loan).receiveResult(shadowOf(loan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ApplyLoanFillInfoActivity.EXTRAL_MODEL, info));
        fillLoan(loan);
        assertEquals("您的订单已提交成功，稍后我们会联系您", submitLoan(loan, "123456"));
    }

    /** A control a user can see and tap: shown, of some size, with a word (its text or hint) in it. */
    static void assertShowsAWord(View root, String idName) {
        View control = Screens.find(root, idName);
        assertNotNull(idName, control);
        assertTrue(idName, Screens.shown(control));
        assertTrue(idName, hasWord(control));
    }

    private static boolean hasWord(View view) {
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            return Screens.shown(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasWord(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The loan application's controls show their words: the car changes, the down payment, the term, the code, the details and the city. */
    @Test
    public void loanApplicationControlsShowAndDoTheirJobs() {
        ApplyForLoanActivity loan = start(ApplyForLoanActivity.class,
                new Intent(app, ApplyForLoanActivity.class).putExtra("extra_car_id", "101"));
        View root = loan.getWindow().getDecorView();
        for (String id : new String[]{"car_type_view", "rate_group", "year_group", "button_vercode", "fill_info_tv"}) {
            assertShowsAWord(root, id);
        }
        assertTrue(Screens.click(loan, "car_type_view"));
        assertEquals(SelectCarBrandActivity.class.getName(), started(loan));
        assertTrue(Screens.click(loan, "rate_group"));
        shadowOf(((AlertDialog) Screens.dialog()).getListView()).performItemClick(1);
        assertEquals("20%", ((TextView) Screens.find(root, "rate")).getText().toString());
        assertTrue(Screens.click(loan, "year_group"));
        assertEquals(3, ((AlertDialog) Screens.dialog()).getListView().getCount());
        Screens.dialog().dismiss();
        assertTrue(Screens.click(loan, "button_vercode"));
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.click(loan, "fill_info_tv"));
        assertEquals(ApplyLoanFillInfoActivity.class.getName(), started(loan));
        View city = (View) Screens.find(root, "所在城市").getParent();
        assertTrue(Screens.shown(city) && city.performClick());
        assertEquals(CityListYiCheActivity.class.getName(), started(loan));
        loan.finish();
    }

    /** Each row of the loan's fill-in form shows its name, and a tap opens that field's picker. */
    @Test
    public void loanFillInRowsShowAndOpenTheirPickers() {
        ApplyLoanFillInfoActivity form = start(ApplyLoanFillInfoActivity.class,
                new Intent(app, ApplyLoanFillInfoActivity.class));
        View root = form.getWindow().getDecorView();
        assertShowsAWord(root, "layout_four");
        String[][] rows = {{"layout_one", "选择职业"}, {"layout_two", "选择工资收入"}, {"layout_three", "选择证件类型"},
                {"layout_five", "选择驾照状态"}, {"layout_six", "选择婚姻状态"}, {"layout_seven", "选择信用记录"},
                {"layout_eight", "选择学历"}, {"layout_nine", "选择住房状况"}, {"layout_ten", "选择社保状况"},
                {"layout_eleven", "选择公积金状况"}};
        for (String[] row : rows) {
            assertShowsAWord(root, row[0]);
            assertTrue(Screens.click(form, row[0]));
            assertNotNull(row[1], Screens.find(Screens.dialog().getWindow().getDecorView(), row[1]));
            Screens.dialog().dismiss();
        }
    }

    /** The compare list's add row shows and opens the brand picker; 清空, in the edit bar a long press opens, empties the list. */
    @Test
    public void compareListAddRowAndClearShowAndDoTheirJobs() {
        CompareManager store = new CompareManager(app);
        for (String id : new String[]{"101", "102"}) {
            Car car = new Car();
            car.setCar_id(id);
            car.setCar_name("2024款 1.5L 自动");
            store.saveCar(car);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enterToCarCompareList(caller);
        ActivityController<BaojiaContainerActivity> screen = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        BaojiaContainerActivity list = screen.get();
        Screens.settle(1000);
        View root = list.getWindow().getDecorView();
        View add = (View) Screens.find(root, "添加车型").getParent();
        assertTrue(Screens.shown(add) && add.performClick());
        assertEquals(SelectCarBrandActivity.class.getName(), started(list));

        assertNull(Screens.find(root, "bj_car_compare_list_clear"));
        RecyclerView rows = (RecyclerView) Screens.find(root, "bj_car_compare_list");
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(Screens.click(list, "编辑"));
        Screens.settle(500);
        assertShowsAWord(root, "bj_car_compare_list_clear");
        assertTrue(Screens.click(list, "bj_car_compare_list_clear"));
        assertEquals(0, store.getCount());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("开始对比", ((TextView) Screens.find(root, "bj_car_compare_list_start")).getText().toString());
        screen.pause().stop().destroy();
    }

    /** A car's config page shows its parameter-groups button once loaded; a tap opens the groups. */
    @Test
    public void carConfigGroupsButtonShowsAndOpensTheGroups() {
        BaojiaContainerActivity config = start(BaojiaContainerActivity.class, carConfig());
        ImageView groups = (ImageView) Screens.find(config.getWindow().getDecorView(), "bj_carinfo_help_choose_btn");
        assertTrue(Screens.shown(groups));
        assertNotNull(groups.getDrawable());
        assertTrue(groups.performClick());
        Screens.settle(300);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(Screens.find(popup.getContentView(), "基本信息"));
    }

    /** An id type chosen with no number asks for one; a wrong id number is flagged and earns no share. */
    @Test
    public void loanFillInFormAsksForAValidIdNumber() {
        ApplyLoanFillInfoActivity form = start(ApplyLoanFillInfoActivity.class,
                new Intent(app, ApplyLoanFillInfoActivity.class));
        choose(form, "layout_three", 0);
        assertEquals("请输入证件号", ShadowToast.getTextOfLatestToast());
        TextView number = form.findViewById(cn.branonex.baojia.R.id.et_four_content);
        number.setText("123456");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(cn.branonex.baojia.R.id.iv_four_go).getVisibility());
        form.finish();
        ApplyLoanInfo info = (ApplyLoanInfo) shadowOf(form).getResultIntent()
                .getSerializableExtra(ApplyLoanFillInfoActivity.EXTRAL_MODEL);
        assertEquals(0, info.certificateType);
        assertNull(info.percent.get("certificateType"));
    }

    /** The one-car config page of car 101, as the start command opens it. */
    private Intent carConfig() {
        return new Intent(app, BaojiaContainerActivity.class).putExtra("extra_fragment", FragmentCarConfig.class.getName())
                .putExtra("extra_string_car_type_id", "101");
    }

    /** The config page's head shows its buttons: asking the price and working out the cost open their pages, comparing adds the car. */
    @Test
    public void carConfigHeadAsksThePriceWorksOutTheCostAndCompares() {
        BaojiaContainerActivity config = start(BaojiaContainerActivity.class, carConfig());
        View root = config.getWindow().getDecorView();

        View ask = Screens.find(root, "询底价");
        assertTrue(Screens.shown(ask));
        assertTrue(ask.performClick());
        assertEquals(AskFloorPriceActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Screens.click(config, "购车费用计算"));
        assertEquals(CarExpenseCalculatorActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

        TextView add = (TextView) Screens.find(root, "bj_car_config_detail_head_compare");
        // the code blanks the word; the hint shows it
        assertEquals("+对比", add.getHint().toString());
        assertTrue(add.getText().length() == 0 && add.getHeight() > 0);
        assertEquals(0, new CompareManager(app).getCount());
        assertTrue(add.performClick());
        assertEquals("101", new CompareManager(app).getCars("0", "-1").get(0).getCar_id());
    }

    /** A car the server has no record of: the config page stops its spinner and shows the alert. */
    @Test
    public void carConfigOfACarWithoutARecordStopsLoadingAndSaysSo() {
        BaojiaContainerActivity config = start(BaojiaContainerActivity.class, carConfig().putExtra("extra_string_car_type_id", "999"));
        assertEquals(View.GONE, config.findViewById(cn.branonex.baojia.R.id.bj_loading_view).getVisibility());
        assertEquals(View.VISIBLE, config.findViewById(cn.branonex.baojia.R.id.bj_alert).getVisibility());
    }

    /** A car's pictures open from its config page's head picture as a grid; a tapped one opens the photo pages; a car without any says so. */
    @Test
    public void carPicturesShowAsAGridThatOpensThePhotoTapped() {
        BaojiaContainerActivity config = start(BaojiaContainerActivity.class, carConfig());
        View head = Screens.find(config.getWindow().getDecorView(), "bj_car_config_detail_head_img_layout");
        assertTrue(head.getHeight() > 0);
        assertTrue(Screens.click(config, "bj_car_config_detail_head_img_layout"));
        Intent open = shadowOf(config).getNextStartedActivity();
        assertEquals(CarPictureDetailActivity.class.getName(), open.getComponent().getClassName());
        CarPictureDetailActivity activity = start(CarPictureDetailActivity.class, open);
        RecyclerView grid = activity.findViewById(cn.branonex.baojia.R.id.bj_car_pic_detail_list);
        // four pictures and the footer
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(cn.branonex.baojia.R.id.bj_car_pic_item_layout)
                .performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getIntExtra(CarShowPhotoActivity.EXTRA_NEED_PHOTO_CURRENT_INDEX, -1));

        CarPictureDetailActivity none = start(CarPictureDetailActivity.class,
                new Intent(open).putExtra("extra_string_car_type_id", "109"));
        assertNotNull(Screens.find(none.getWindow().getDecorView(), "没有相关图片"));
    }
}
