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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import android.os.Bundle;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.FragmentSearchCarTypeResult;
import cn.branonex.baojia.ui.fragment.extracarlist.CarRankListFragment;
import cn.branonex.baojia.ui.fragment.extracarlist.VerticalNewCarIntoMarketFragment;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvCarRankListFragment;
import cn.branonex.baojia.ui.filtercar.FilterCarActivity;
import cn.branonex.baojia.ui.filtercar.MoreFilterConditionActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterResultActivity;
import cn.branonex.baojia.ui.fragment.askprice.typedialog.AskFloorDialogActivity;
import cn.branonex.baojia.utils.order.Privacy;
import cn.branonex.drivingtest.Screens;
import stubserver.StubServer;

/** The car-price filters, lists and the ask-price dialog with its loan offers, each started as its caller starts it, doing its task. */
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

    /** The ask-price dialog whose inquiry can't go: the waiting spinner closes and the dialog stays for another try. */
    @Test
    public void askPriceDialogClosesItsSpinnerWhenTheInquiryFails() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.Companion.enterActivity(caller, "102", "201", "北京");
        AskFloorDialogActivity activity = start(shadowOf(caller).getNextStartedActivity());
        ((EditText) view(activity, "uphone")).setText("13800000000");
        Screens.click(activity, "ask_price_submit_button");
        Screens.click(activity, "确定");
        Screens.settle(1000);
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        try {
            Screens.click(activity, "同意");
            Screens.settle(1500);
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
        assertFalse(activity.mLoadingDialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The loan offers after an inquiry: a platform's row shows its own tags, and a row reused for one without tags shows none. */
    @Test
    public void loanOffersShowEachPlatformsOwnTags() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enterToAskPriceForResultToLoan(caller, 1, "102", null, "201", "北京", null, "13800000000",
                null, null, null, null, null, null, "询价成功", "loan", "速腾", null, null);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        RecyclerView list = view(activity, "recyclerview");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the header, the title, the two platforms and the spacer
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        android.view.ViewGroup tags = row.itemView.findViewById(cn.branonex.baojia.R.id.fl_tag);
        assertEquals(2, tags.getChildCount());
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals(0, tags.getChildCount());
    }

    private static int rows(Activity activity) {
        RecyclerView list = (RecyclerView) Screens.find(view(activity, "fl_list"), "cllistfragment_list");
        return ((cn.branonex.baojia.ui.filtercar.FilterCarListAdapter) list.getAdapter()).getItems().size();
    }

    /**
     * The car filter: a condition's options show how many cars they leave; one that leaves none can't be
     * applied, one that leaves some reloads the list and shows as a tag; the more-conditions page adds its own.
     */
    @Test
    public void carFilterNarrowsTheListByTheConditionsPicked() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FilterCarActivity.enterActivity(caller, null);
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        assertEquals(4, rows(activity));
        Screens.click(activity, "级别");
        Screens.settle(800);
        assertNotNull(view(activity, "36款车符合条件"));
        Screens.click(activity, "MPV");
        Screens.settle(800);
        View none = view(activity, "暂无符合条件车款");
        assertFalse(((View) none.getParent()).isClickable());
        Screens.click(activity, "MPV");
        Screens.settle(800);
        Screens.click(activity, "SUV");
        Screens.settle(800);
        ((View) view(activity, "12款车符合条件").getParent()).performClick();
        Screens.settle(1000);
        assertEquals(2, rows(activity));
        assertNotNull(view(activity, "级别：SUV"));

        Screens.click(activity, "iv_img");
        Activity more = start(shadowOf(activity).getNextStartedActivity());
        assertTrue(more instanceof MoreFilterConditionActivity);
        Screens.click(more, "纯电动");
        Screens.settle(800);
        ((View) view(more, "tv_title").getParent()).performClick();
        assertTrue(more.isFinishing());
        Screens.settle(1000);
        assertNotNull(view(activity, "级别：SUV  能源：纯电动"));
    }

    /**
     * The new-energy filter counts the car styles its picks leave; a pick leaving none can't be seen,
     * one leaving some opens the series meeting it.
     */
    @Test
    public void newEnergyFilterOpensTheSeriesMeetingItsPicks() {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), NewEnergyFilterActivity.class);
        Activity activity = start(intent);
        RecyclerView list = view(activity, "rec_view");
        assertEquals(7, list.getAdapter().getItemCount());
        assertNotNull(view(activity, "纯电排行"));
        Screens.click(activity, "氢燃料");
        Screens.settle(800);
        Screens.click(activity, "暂无符合条件车款");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.click(activity, "氢燃料");
        Screens.settle(800);
        Screens.click(activity, "纯电动");
        Screens.settle(800);
        Screens.click(activity, "查看20款车型");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getStringExtra("params").contains("\"energy_type\":\"ev\""));
        Activity result = start(next);
        assertTrue(result instanceof NewEnergyFilterResultActivity);
        assertEquals(2, ((RecyclerView) view(result, "rec_view")).getAdapter().getItemCount());
        assertNotNull(view(result, "ID.6 CROZZ"));
    }

    private static Activity page(Class<? extends androidx.fragment.app.Fragment> fragment, String rankType) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("rankType", rankType);
        BaojiaContainerActivity.enter(caller, fragment, args, "排行榜");
        return start(shadowOf(caller).getNextStartedActivity());
    }

    /** The rank lists show each car with the figure its list ranks by; a rank list the server has no cars for says so. */
    @Test
    public void rankListsShowTheirCarsByTheirFigure() {
        Activity sales = page(CarRankListFragment.class, "1");
        View list = view(sales, "cllistfragment_list");
        assertNotNull(Screens.find(list, "宝来"));
        assertNotNull(Screens.find(list, "月销量 25120辆"));
        Activity popular = page(CarRankListFragment.class, "2");
        assertNotNull(Screens.find(view(popular, "cllistfragment_list"), "关注度 98.6"));
        Activity electric = page(EvCarRankListFragment.class, "1");
        assertNotNull(Screens.find(view(electric, "cllistfragment_list"), "新能源月销量 6120辆"));
        Activity none = page(CarRankListFragment.class, "9");
        assertNotNull(Screens.find(view(none, "cllistfragment_tips"), "暂无内容"));
    }

    /** A rank list's first page opens with the line saying what it ranks by. */
    @Test
    public void rankListsOpenWithWhatTheyRankBy() {
        assertNotNull(Screens.find(view(page(CarRankListFragment.class, "1"), "cllistfragment_list"), "按上月全国销量排名"));
        assertNotNull(Screens.find(view(page(EvCarRankListFragment.class, "1"), "cllistfragment_list"), "纯电动车上月销量"));
    }

    /** The new-car list opens on the latest month's new cars by day; a month without any says so. */
    @Test
    public void newCarListShowsTheNewCarsOfTheMonthPicked() {
        Activity activity = page(VerticalNewCarIntoMarketFragment.class, null);
        View list = view(activity, "rec_list");
        assertNotNull(Screens.find(list, "6月18日"));
        assertNotNull(Screens.find(list, "途岳新锐"));
        assertNotNull(Screens.find(list, "中期改款"));
        ((View) view(activity, "4月").getParent()).performClick();
        Screens.settle(800);
        assertNotNull(Screens.find(list, "暂无新车上市信息"));
        ((View) view(activity, "5月").getParent()).performClick();
        Screens.settle(800);
        assertNotNull(Screens.find(list, "ID.6 CROZZ"));
        assertNull(Screens.find(list, "途岳新锐"));
    }

    /** The new-car list whose months cannot be had (no network) says it has no new cars, not a blank page. */
    @Test
    public void newCarListWhoseMonthsFailSaysSo() {
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        Activity activity;
        try {
            activity = page(VerticalNewCarIntoMarketFragment.class, null);
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
        assertNotNull(Screens.find(view(activity, "rec_list"), "暂无新车上市信息"));
    }

    /** The car search shows the series found for its keyword; a blank keyword is refused, one finding nothing says so. */
    @Test
    public void carSearchShowsTheSeriesFoundForTheKeyword() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(FragmentSearchCarTypeResult.EXTRA_SEARCH_KEYWORD, "速腾");
        BaojiaContainerActivity.enter(caller, FragmentSearchCarTypeResult.class, args, "搜索");
        Activity activity = start(shadowOf(caller).getNextStartedActivity());
        View list = view(activity, "rec_result_list");
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
        assertNotNull(Screens.find(list, "12.79-16.99万"));
        assertNotNull(Screens.find(list, "询底价"));
        EditText input = view(activity, "etSearch");
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        input.setText("朗逸");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(800);
        assertNotNull(Screens.find(view(activity, "subAlert"), "没有搜索到相关数据！"));
        assertEquals(0, ((RecyclerView) list).getAdapter().getItemCount());
    }

    /** The car search started without a keyword closes. */
    @Test
    public void carSearchWithoutAKeywordCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enter(caller, FragmentSearchCarTypeResult.class, new Bundle(), "搜索");
        assertTrue(start(shadowOf(caller).getNextStartedActivity()).isFinishing());
    }
}
