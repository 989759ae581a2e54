package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.MatchCollectionService;
import cn.branonex.baojia.YiCheMainActivity;
import cn.branonex.baojia.db.CollectionStore;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.ui.ApplyLoanFillInfoActivity;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.CarPictureDetailActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.ui.fragment.FragmentCarConfig;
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
        assertTrue(ask.getWidth() > 0 && ask.getHeight() > 0);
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
