package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.utils.IdCardUtil;
import cn.branonex.drivingtest.utils.StringUtils;

/** The rules the pay screens rest on: ID numbers, prices, and what a package's state allows. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @BeforeClass
    public static void server() {
        Screens.useStubServer();
    }

    @Test
    public void idNumbersAreCheckedByTheirCheckCharacter() {
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("11010519491231002x"));
        assertFalse(IdCardUtil.isValid("110105194912310021"));
        assertTrue(IdCardUtil.isValid("110105491231002"));
        assertFalse(IdCardUtil.isValid("1101051949123100"));
        assertFalse(IdCardUtil.isValid(null));
    }

    @Test
    public void pricesShowWithoutTrailingZeros() {
        assertEquals("199", StringUtils.formatPrice(199f));
        assertEquals("89.5", StringUtils.formatPrice(89.5f));
        assertEquals("100", StringUtils.formatPrice(100f));
        assertEquals("¥0.1", StringUtils.formatMoney(0.1f));
    }

    @Test
    public void aBoughtInsuranceCannotBeBoughtAgain() {
        Activity host = PayScreensTest.host();
        ValuePackageDetailActivity.enter(host, "o5001", "vp3");
        Activity detail = PayScreensTest.open(PayScreensTest.next(host));

        TextView submit = detail.findViewById(R.id.vp_submit);
        assertEquals("已购买", submit.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void inSelectModeThePackageIsReportedAndNoOrderIsMade() {
        Activity host = PayScreensTest.host();
        ValuePackageDetailActivity.enter(host, "o5001", "vp1", 0);
        Activity detail = PayScreensTest.open(PayScreensTest.next(host));
        List<String> chosen = new ArrayList<>();
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chosen.add(intent.getStringExtra(ValuePackageDetailActivity.EXTRA_SERVICE_ID));
            }
        }, new IntentFilter("cn.branonex.drivingtest.ACTION_CHECKED_SERVICE_ACTION"));

        assertEquals("购买", ((TextView) detail.findViewById(R.id.vp_submit)).getText().toString());
        assertTrue(Screens.click(detail, "vp_submit"));
        Screens.settle(300);

        assertEquals(List.of("vp1"), chosen);
        assertTrue(detail.isFinishing());
        assertNull(PayScreensTest.next(detail));
    }
}
