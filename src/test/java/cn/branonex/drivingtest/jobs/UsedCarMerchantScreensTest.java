package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.module.usedcartrader.model.AdvisoryItem;
import com.dratetia.module.usedcartrader.ui.activity.MerchantActivity;
import com.dratetia.support.cllistfragment.ListAdapter;

import cn.branonex.drivingtest.Screens;

/** The used-car merchant's shop, opened as its own start method opens it (nothing in the first commit links to it). */
@RunWith(RobolectricTestRunner.class)
public class UsedCarMerchantScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static Activity open(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MerchantActivity.Companion.enterActivity(caller, id);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MerchantActivity.class, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** The shop shows the merchant, the title row and its cars; contacting the merchant dials its number. */
    @Test
    public void merchantShopShowsItsCarsAndCallsTheMerchant() {
        Activity activity = open("12");
        View root = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) Screens.find(root, "recycler_view");
        // merchant, title, three cars, footer
        assertEquals(6, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(root, "诚信二手车行"));
        assertNotNull(Screens.find(root, "在售3辆"));
        assertNotNull(Screens.find(root, "在售车源"));
        assertNotNull(Screens.find(root, "2019年 / 3.2万公里 / 杭州"));
        Screens.click(activity, "联系商家");
        Screens.settle(1000);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:057188886666", dial.getDataString());
    }

    /** A shop with more cars than a page: reaching the list's end brings the next page after them; a merchant without a number says so. */
    @Test
    public void merchantShopPagesOnAtTheListEnd() {
        Activity activity = open("30");
        RecyclerView list = (RecyclerView) Screens.find(activity.getWindow().getDecorView(), "recycler_view");
        // merchant, title, twenty cars, footer
        assertEquals(23, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(22);
        Screens.settle(3000);
        Items items = ((ListAdapter) list.getAdapter()).getItems();
        assertEquals(24, items.size());
        assertEquals("马自达 阿特兹 2018款", ((AdvisoryItem) items.get(23)).name);
        // this merchant takes no calls: the server's word is shown instead
        Screens.click(activity, "联系商家");
        Screens.settle(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("商家暂未开通电话咨询", ShadowToast.getTextOfLatestToast());
    }

    /** The next page comes in below the shown cars without covering them with the loading view. */
    @Test
    public void merchantShopsNextPageLeavesTheListUncovered() {
        Activity activity = open("30");
        RecyclerView list = (RecyclerView) Screens.find(activity.getWindow().getDecorView(), "recycler_view");
        list.smoothScrollToPosition(22);
        Screens.settle(3000);
        assertEquals(24, ((ListAdapter) list.getAdapter()).getItems().size());
        assertEquals(View.GONE, activity.findViewById(com.dratetia.module.usedcartrader.R.id.loading_view).getVisibility());
    }

    /** A closed shop says why and offers no contact; a start without a merchant opens no page. */
    @Test
    public void closedShopAndMissingMerchantAreRefused() {
        Activity closed = open("99");
        View root = closed.getWindow().getDecorView();
        assertNotNull(Screens.find(root, "该商家已关闭店铺"));
        Screens.click(closed, "联系商家");
        Screens.settle(500);
        assertNull(shadowOf(closed).getNextStartedActivity());

        Activity none = open("");
        assertTrue(none.isFinishing());
    }
}
