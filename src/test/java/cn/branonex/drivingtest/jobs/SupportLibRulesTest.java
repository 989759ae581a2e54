package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdStateListener2;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.skinmanager.CLSMLayoutInflaterFactory;
import com.dratetia.support.skinmanager.CLSkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;

/** The shared libraries' rules: the ad banner's loading, the list adapter's rows and the skin of skinned views. */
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

    @Test
    public void aSkinChangeReachesTheSkinnedViewsOfAScreenUntilTheScreenGoesAway() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CLSMLayoutInflaterFactory factory = new CLSMLayoutInflaterFactory();
        factory.setDelegate(activity.getDelegate());
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(factory);
        TextView header = (TextView) inflater.inflate(R.layout.item_friends_car_header, null);
        int skinColor = activity.getResources().getColor(R.color.text_secondary);
        assertEquals(skinColor, header.getCurrentTextColor());

        header.setTextColor(Color.RED);
        CLSkinManager.getInstance().applyAll();
        assertEquals(skinColor, header.getCurrentTextColor());

        factory.clean();
        header.setTextColor(Color.RED);
        CLSkinManager.getInstance().applyAll();
        assertEquals(Color.RED, header.getCurrentTextColor());
    }
}
