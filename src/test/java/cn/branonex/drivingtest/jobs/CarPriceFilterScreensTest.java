package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.AskFloorDialogActivity;
import cn.branonex.baojia.utils.order.Privacy;
import cn.branonex.drivingtest.Screens;

/** The car-price filters, lists and the ask-price dialog, each started as its caller starts it, doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CarPriceFilterScreensTest {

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

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    private static <A extends Activity> A start(Intent intent) {
        @SuppressWarnings("unchecked")
        A activity = (A) Robolectric.buildActivity(
                (Class<A>) shadowOf(intent).getIntentClass(), intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The ask-price dialog: an empty phone is flagged and nothing is sent; with a phone, the note and consent lead to the result. */
    @Test
    public void askPriceDialogSendsOnlyWithAPhone() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.Companion.enterActivity(caller, "102", "201", "北京");
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        assertEquals("北京", text(activity, "ucity"));
        assertEquals("低息贷款购车", text(activity, "tv_title"));
        Screens.click(activity, "ask_price_submit_button");
        assertNotNull(view(activity, "tv_warn_tip"));
        assertNull(Screens.dialog());
        ((EditText) view(activity, "uphone")).setText("13800000000");
        Screens.click(activity, "ask_price_submit_button");
        Screens.click(activity, "确定");
        Screens.settle(1000);
        Screens.click(activity, "同意");
        Screens.settle(1500);
        assertTrue(Privacy.isAgreed("13800000000"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
