package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentActivity;

import android.widget.ArrayAdapter;

import com.dalnomex.sdk.wmsdk.FilterWord;
import com.dalnomex.sdk.wmsdk.dislike.TTDislikeListView;
import com.dalnomex.sdk.wmsdk.stats.DislikeSubmitter;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.support.ad.CLAd;
import com.dratetia.support.ad.utils.UrlHelper;
import com.dratetia.support.ad.view.DisplaySingleAdView;
import com.dratetia.support.ad.view.provider.AdProvider;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.widget.BookingTrainActivity;
import cn.branonex.supercoach.ui.SuperBindCoachActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;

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

    @Test
    public void bookingNeedsACoachWhoAcceptedTheBinding() {
        Screens.useStubServer();
        Application app = RuntimeEnvironment.getApplication();
        // not bound, but following a coach: the pages offer to bind that coach, and nothing is bookable
        BookingTrainActivity unbound = SupportLibScreensTest.openBooking(app);
        assertEquals(View.GONE, unbound.findViewById(R.id.dateRecyclerView).getVisibility());
        Screens.click(unbound, "绑定该教练");
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperBindCoachActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("C88", bind.getStringExtra(SuperBindCoachActivity.COACHID));

        // bound, while the coach has not accepted yet: the waiting state leads to the coach's page
        SupportLibScreensTest.bindCoach();
        AppPrefs.getInstance().putInt("sc_bind_status", 2);
        BookingTrainActivity waiting = SupportLibScreensTest.openBooking(app);
        assertEquals(View.GONE, waiting.findViewById(R.id.coach_layout).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.view_pager).getVisibility());
        Screens.click(waiting, "查看我的教练");
        assertEquals(SuperMyCoachActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adLinksCarryTheAppsParametersOnlyOnTheMakersHosts() {
        CLAd.getConfig().application = RuntimeEnvironment.getApplication();
        CLAd.getConfig().setAppName("drivingtest");
        String page = UrlHelper.INSTANCE.fillSystemParam("https://m.branonex.cn/act/index.html?id=3#top");
        assertTrue(page, page.startsWith("https://m.branonex.cn/act/index.html?id=3&"));
        assertTrue(page, page.contains("app=drivingtest") && page.contains("os=Android") && page.endsWith("#top"));
        assertEquals("https://partner.example/a?id=3", UrlHelper.INSTANCE.fillSystemParam("https://partner.example/a?id=3"));
        assertEquals("?x=1", UrlHelper.INSTANCE.replaceMacro("__", "__", java.util.Collections.singletonMap("ID", "1"), "?x=__ID__"));
    }

    @Test
    public void aDislikeReasonWithoutFinerReasonsIsReportedAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TTDislikeListView list = new TTDislikeListView(activity);
        FilterWord boring = new FilterWord("不感兴趣");
        FilterWord quality = new FilterWord("内容质量差");
        quality.addOption(new FilterWord("低俗"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList(boring, quality)));
        List<Integer> tapped = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> tapped.add(position));

        list.performItemClick(null, 1, 1);
        assertTrue("a reason with finer reasons waits for one of them", DislikeSubmitter.lastSubmitted() == null);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(boring), DislikeSubmitter.lastSubmitted());
        assertEquals(Arrays.asList(1, 0), tapped);
    }

    @Test
    public void aDisplayAdViewDrawsEachAdWithTheProviderThatHandlesItAndHidesOneNoneHandles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplaySingleAdView view = new DisplaySingleAdView(activity);
        activity.setContentView(view);
        view.bindLifecycle(activity);
        List<String> drawn = new ArrayList<>();
        view.addProvider(new AdProvider() {
            @Override public int getLayoutId() { return R.layout.item_booking_slot; }
            @Override public boolean isHandleByMe(AdData2 ad) { return ad.getId().startsWith("img"); }
            @Override public void setupView(ViewGroup parent, AdData2 ad) {
                drawn.add(ad.getId());
                ((TextView) parent.findViewById(R.id.tv_slot_time)).setText(ad.getText());
            }
            @Override public void onScreen() { }
            @Override public void offScreen() { }
        });

        view.setAd(new AdData2("img-1", "驾校报名立减", "", "", null));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("驾校报名立减", ((TextView) view.findViewById(R.id.tv_slot_time)).getText().toString());
        view.setAd(new AdData2("img-2", "陪练课八折", "", "", null));
        assertEquals(Arrays.asList("img-1", "img-2"), drawn);
        assertEquals("the provider's layout is kept", 1, view.getChildCount());

        view.setAd(new AdData2("video-1", "", "", "", null));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getChildCount());
    }
}
