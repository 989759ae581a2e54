package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdStateListener2;
import com.dratetia.support.cllistfragment.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.Screens;

/** The shared libraries' rules: the ad banner's loading, and the list adapter's rows. */
@RunWith(RobolectricTestRunner.class)
public class SupportLibRulesTest {

    @Test
    public void adBannerLoadsItsSlotOnceItsPageIsCreatedAndHidesWithoutAnAd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdBannerView banner = new AdBannerView(activity);
        activity.setContentView(banner);
        List<String> events = new ArrayList<>();
        banner.setStateListener(new AdStateListener2() {
            @Override public void onLoadStart() { events.add("start"); }
            @Override public void onLoadSuccessful() { events.add("ads"); }
            @Override public void onLoadFailed() { events.add("failed"); }
            @Override public void onLoadEmpty() { events.add("empty"); }
            @Override public void onShown(AdData2 adData) { }
            @Override public void onAdClicked(AdData2 adData) { }
            @Override public void onFinished() { }
        });

        banner.setIds(new String[]{"2001", "2002"});
        Screens.settle(100);
        assertTrue("no page bound yet, nothing loads", events.isEmpty());

        banner.bindLifecycle(activity);
        Screens.settle(100);
        assertEquals(Arrays.asList("start", "empty"), events);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void listAdapterEndsWithItsFooterAndKeepsRangesInsideItsRows() {
        ListAdapter adapter = new ListAdapter();
        Items rows = new Items(Arrays.asList("a", "b", "c"));
        adapter.setItems(rows);
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.getItem(3) instanceof FootItem);

        adapter.insertRangeItems(new Items(Arrays.asList("x")), 9);
        assertEquals("an insert past the end is ignored", 3, adapter.getItems().size());

        adapter.removeRangeItemsInScope(2, 5);
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());

        adapter.setShowFootView(false);
        assertEquals(2, adapter.getItemCount());
    }
}
