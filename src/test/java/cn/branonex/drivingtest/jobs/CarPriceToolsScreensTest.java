package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.baojia.CarTagActivity;
import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.CommonActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.VerticalNewCarIntoMarketFragment;
import cn.branonex.baojia.PickCarActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.WebActivity;

/** The car-price module's car pickers, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceToolsScreensTest {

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

    private static Activity started(Activity caller) {
        return start(shadowOf(caller).getNextStartedActivity());
    }

    private static Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) shadowOf(intent).getIntentClass();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** Picking by price lists the cars of the range; a tap opens the car's series; a range out of the list means any price. */
    @Test
    public void pickCarListsTheCarsOfThePriceRange() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PickCarActivity.start(caller, 4, 0);
        Activity activity = started(caller);
        ListView list = view(activity, "car_listView");
        assertNotNull(Screens.find(list, "途岳"));
        assertNull(Screens.find(list, "迈腾"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarInfoMainActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("3008", series.getStringExtra("extra_string_series_id"));

        PickCarActivity.start(caller, 99, 0);
        Activity any = started(caller);
        assertNotNull(Screens.find(view(any, "car_listView"), "迈腾"));
    }

    /** The tag picker shows the first tag's cars; another tag shows its own description and cars. */
    @Test
    public void carTagsSwitchTheCarsByTag() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CarTagActivity.start(caller, 0);
        Activity activity = started(caller);
        assertEquals("百公里油耗低的车", ((TextView) view(activity, "baojia_tag_desc")).getText().toString());
        assertNotNull(Screens.find(view(activity, "pick_car_result_listview"), "朗逸"));
        Screens.click(activity, "空间大");
        Screens.settle(1000);
        assertEquals("后排和后备厢宽敞的车", ((TextView) view(activity, "baojia_tag_desc")).getText().toString());
        View list = view(activity, "pick_car_result_listview");
        assertNotNull(Screens.find(list, "威然"));
        assertNull(Screens.find(list, "朗逸"));
    }

    /** The common page shows the page it is named with under its title; a name that is no page closes it. */
    @Test
    public void commonPageShowsTheNamedPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.enterActivity(caller, VerticalNewCarIntoMarketFragment.class.getName(), "新车上市");
        Activity activity = started(caller);
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "新车上市"));
        assertNotNull(Screens.find(view(activity, "rec_list"), "途岳新锐"));
        CommonActivity.enterActivity(caller, "cn.branonex.baojia.NoSuchPage", "新车上市");
        assertTrue(started(caller).isFinishing());
    }

    /** A car's pictures show in a grid without the bottom buttons the server didn't send; a tap opens the photo pages at it. */
    @Test
    public void carPicturesOpenThePhotoPagesAtTheTappedOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enterToCarTypePic(caller, "3001", "速腾", null, null, null, null, null);
        Activity activity = started(caller);
        androidx.recyclerview.widget.RecyclerView grid = view(activity, "bj_car_pic_detail_list");
        assertEquals(View.GONE, activity.findViewById(cn.branonex.baojia.R.id.ll_bottom).getVisibility());
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(cn.branonex.baojia.R.id.bj_car_pic_item_layout).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        Activity pages = start(photos);
        // opened without the series' picture count, the pages count 50
        assertEquals("3/50", ((TextView) pages.findViewById(cn.branonex.baojia.R.id.text_count)).getText().toString());
    }

    /** The loan link's application: it isn't sent before a product is picked; with one, the order goes. */
    @Test
    public void loanApplicationIsSentOnlyWithAProductPicked() {
        String cityId = AppConfig.cityId;
        AppConfig.cityId = "201";
        try {
            WebActivity.enter(RuntimeEnvironment.getApplication(), "autopaiwz://baojia/loan?carid=101");
            Activity web = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Activity activity = started(web);
            ListView list = view(activity, "apply_list_view");
            assertEquals(4, list.getAdapter().getCount());
            list.setSelection(1);
            Screens.settle(300);
            View product = Screens.find(list, "平安银行 低息贷");
            assertNotNull(product);
            ((EditText) view(activity, "et_input_name")).setText("王");
            ((EditText) view(activity, "et_input_phone")).setText("13800000000");
            Screens.click(activity, "button_vercode");
            Screens.settle(800);
            assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
            ((EditText) view(activity, "et_input_vercode")).setText("1234");
            // the first tap only asks for the page's remote settings (none here); the next one submits
            Screens.click(activity, "提交");
            Screens.settle(800);
            Screens.click(activity, "提交");
            assertEquals("您还没有选择金融产品", ShadowToast.getTextOfLatestToast());
            while (!product.hasOnClickListeners()) {
                product = (View) product.getParent();
            }
            product.performClick();
            Screens.click(activity, "提交");
            Screens.settle(1000);
            assertEquals("您的订单已提交成功，稍后我们会联系您", ShadowToast.getTextOfLatestToast());
            // leaving unsubscribes it, so a car picked in a later test reaches no stale screen
            activity.finish();
        } finally {
            AppConfig.cityId = cityId;
        }
    }
}
