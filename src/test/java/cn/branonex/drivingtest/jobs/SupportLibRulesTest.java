package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentActivity;

import android.widget.ArrayAdapter;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.bytedance.sdk.openadsdk.stats.DislikeSubmitter;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.widget.BookingTrainActivity;
import cn.branonex.drivingtest.model.FastEnterTipsModel;
import cn.branonex.drivingtest.model.SelectionItemModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.widget.CLCustomView;
import cn.branonex.drivingtest.widget.CheckableView;
import cn.branonex.drivingtest.widget.EmptyView;
import cn.branonex.drivingtest.widget.FastEnterView;
import cn.branonex.drivingtest.widget.SelectionContainView;
import cn.branonex.drivingtest.widget.SubmitLayout;
import cn.branonex.drivingtest.widget.UpdateSubjectView;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.widget.NPSSelectView;
import android.graphics.drawable.ColorDrawable;
import cn.branonex.drivingtest.widget.classdetail.FreeDetailView;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.widget.dialog.rule.AppointmentRuleLocalDialog;
import cn.branonex.drivingtest.model.NameValueObj;
import android.widget.ListView;
import com.google.gson.Gson;
import cn.branonex.supercoach.ui.SuperBindCoachActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.IOException;
import okhttp3.CacheDelegate;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Okio;
import okio.Source;
import okio.Timeout;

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
    public void listAdapterTellsTheListWhereAMorePageGoesBeforeItsFooter() {
        ListAdapter adapter = new ListAdapter();
        adapter.setItems(new Items(Arrays.asList("a", "b", "c")));
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add(start + "+" + count);
            }
        });
        adapter.addMoreItems(new Items(Arrays.asList("d", "e")));
        assertEquals(Arrays.asList("3+2"), events);
        assertEquals("d", adapter.getItem(3));
    }

    private static Response answer(Request request, Source body) {
        Response network = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .networkResponse(network).body(ResponseBody.create(MediaType.get("application/json"), -1, Okio.buffer(body))).build();
    }

    @Test
    public void aCacheWriteThatFailsLeavesTheNextAnswerOfTheRequestToBeKept() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache-delegate");
        CacheDelegate cache = new CacheDelegate(dir, 1024 * 1024);
        Request request = new Request.Builder().url("http://api.example/driving/home/recommend_banners").build();
        Source broken = new Source() {
            @Override public long read(Buffer sink, long byteCount) throws IOException { throw new IOException("connection reset"); }
            @Override public Timeout timeout() { return Timeout.NONE; }
            @Override public void close() { }
        };
        try {
            cache.put(answer(request, broken));
        } catch (IOException expected) {
            // the interceptor leaves that answer unkept
        }
        cache.put(answer(request, new Buffer().writeUtf8("{\"code\":0}")));
        assertEquals("{\"code\":0}", cache.get(request).body().string());
        cache.clearAll();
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
    public void aHashRoutedAdLinkGetsTheAppsParametersAsItsQuery() {
        CLAd.getConfig().application = RuntimeEnvironment.getApplication();
        CLAd.getConfig().setAppName("drivingtest");
        String page = UrlHelper.INSTANCE.fillSystemParam("https://m.branonex.cn/act/#/detail?id=3");
        assertTrue(page, page.startsWith("https://m.branonex.cn/act/?") && page.endsWith("#/detail?id=3"));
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
    @Test
    public void aVoteKeepsOneOptionCheckedInSingleModeAndEachOneInMultipleMode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubmitLayout votes = new SubmitLayout(activity);
        List<CheckableView> options = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CheckableView option = new CheckableView(activity);
            votes.addView(option);
            options.add(option);
        }
        List<List<Integer>> told = new ArrayList<>();
        votes.setOnCheckedChangeListener((group, checkedId, checkItems) -> told.add(new ArrayList<>(checkItems)));

        options.get(0).performClick();
        options.get(2).performClick();
        assertEquals("the first option is unchecked by the second", false, options.get(0).isCheck());
        assertEquals(Arrays.asList(2), told.get(told.size() - 1));

        votes.clearChecked();
        votes.setCheckMode(2);
        options.get(0).performClick();
        options.get(1).performClick();
        assertEquals(Arrays.asList(0, 1), told.get(told.size() - 1));
        assertTrue(options.get(0).isCheck() && options.get(1).isCheck());
    }

    @Test
    public void anEmptyListRetriesOnATapOnlyWhileTheNetworkErrorShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyView empty = new EmptyView(activity, Robolectric.buildAttributeSet().build());
        List<String> retries = new ArrayList<>();
        empty.setRetryLister(() -> retries.add("retry"));
        empty.setText("暂无数据");
        TextView text = empty.findViewById(R.id.iv_no_data);

        empty.showEmpty();
        text.performClick();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", text.getText().toString());
        assertTrue(retries.isEmpty());

        empty.showNetworkError();
        text.performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("retry"), retries);
    }

    private static SelectionItemModel item(int type, String title, String value) {
        SelectionItemModel item = new SelectionItemModel();
        item.type = type;
        item.btn_title = title;
        item.condition_value = value;
        return item;
    }

    private static boolean selected(SelectionContainView bar, int item) {
        return ((ViewGroup) bar.findViewById(R.id.layout)).getChildAt(item * 2)
                .findViewById(R.id.selectionItemTextView).isSelected();
    }

    @Test
    public void theSelectionBarMarksTheSortInUseOrElseTheAllItemAndAFilterKeepsTheSelection() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectionContainView bar = new SelectionContainView(activity, null);
        List<SelectionItemModel> items = Arrays.asList(item(1, "综合", "all"), item(1, "距离", "distance"),
                item(1, "价格", "price"), item(2, "筛选", "filter"));

        bar.populateItems(items, 1, "price", false);
        assertTrue(selected(bar, 2));
        assertTrue(!selected(bar, 0));

        bar.populateItems(items, 1, "rating", false);
        assertTrue("no sort matches: the all item", selected(bar, 0));

        List<String> clicked = new ArrayList<>();
        bar.setOnTabItemClickListener((model, view) -> clicked.add(model.btn_title));
        ((ViewGroup) bar.findViewById(R.id.layout)).getChildAt(6).findViewById(R.id.selectionItemView).performClick();
        assertTrue("the filter keeps the sort", selected(bar, 0));
        ((ViewGroup) bar.findViewById(R.id.layout)).getChildAt(2).findViewById(R.id.selectionItemView).performClick();
        assertTrue(selected(bar, 1) && !selected(bar, 0));
        assertEquals(Arrays.asList("筛选", "距离"), clicked);
    }

    @Test
    public void theQuickEntryTipOpensOrderPracticeForUnansweredQuestionsAndTheExamGuideOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FastEnterView tip = new FastEnterView(activity);
        FastEnterTipsModel practice = new Gson().fromJson(
                "{\"type\":1,\"course\":4,\"leftQueCount\":120,\"rightRate\":87.9}", FastEnterTipsModel.class);
        tip.setData(practice);
        assertTrue(((TextView) tip.findViewById(R.id.tvTips1)).getText().toString().contains("120题，答题正确率87%"));
        tip.findViewById(R.id.goLayout).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPracticeActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(4, order.getIntExtra("subject", 0));
        assertEquals(View.GONE, tip.getVisibility());

        tip.setData(new Gson().fromJson("{\"type\":2,\"course\":1,\"score\":92,\"rightRate\":0.46}", FastEnterTipsModel.class));
        assertTrue(((TextView) tip.findViewById(R.id.tvTips1)).getText().toString().contains("满分"));
        tip.findViewById(R.id.goLayout).performClick();
        Intent exam = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamGuideActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getBooleanExtra("isModelTest", false));
    }

    @Test
    public void theEnrolCounterShowsNineDigitsAndATapOpensTheConsultationTheCityOffers() {
        assertEquals("005176792", CLCustomView.fitToDigits("5176792"));
        assertEquals("234567890", CLCustomView.fitToDigits("1234567890"));

        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CLCustomView card = new CLCustomView(activity, null);
        CityInfo city = new Gson().fromJson("{\"enrolls\":\"0\",\"show_coach_consult\":1}", CityInfo.class);
        card.bindCity(city, 2);
        card.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OneShortConsultationCoachActivity.class.getName(), intent.getComponent().getClassName());
    }
    @Test
    public void theEnrolCardStopsItsCarOffTheScreenAndStartsItAgainOnIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CLCustomView card = new CLCustomView(activity, null);
        activity.setContentView(card);
        card.bindCity(new Gson().fromJson("{\"enrolls\":\"0\"}", CityInfo.class), 1);
        View car = card.findViewById(R.id.fl_car);
        ViewGroup parent = (ViewGroup) card.getParent();
        parent.removeView(card);
        float y = car.getTranslationY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(y, car.getTranslationY(), 0f);
        parent.addView(card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(car.getTranslationY() != y);
    }
    @Test
    public void aRuleDialogWithoutRulesClosesItselfAndOneWithRulesListsThemNumbered() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppointmentRuleLocalDialog.newInstance(new ArrayList<>()).show(activity.getSupportFragmentManager(), "empty");
        Screens.settle(300);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("empty"));

        ArrayList<NameValueObj> rules = new ArrayList<>();
        for (String text : Arrays.asList("开课前2小时不可取消", "迟到15分钟视为缺席")) {
            NameValueObj rule = new NameValueObj();
            rule.setName(text);
            rules.add(rule);
        }
        AppointmentRuleLocalDialog.newInstance(rules).show(activity.getSupportFragmentManager(), "rules");
        Screens.settle(300);
        AppointmentRuleLocalDialog dialog = (AppointmentRuleLocalDialog) activity.getSupportFragmentManager().findFragmentByTag("rules");
        ListView list = dialog.getView().findViewById(R.id.widget_list_dialog_list);
        assertEquals("2. 迟到15分钟视为缺席", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        dialog.getView().findViewById(R.id.widget_list_dialog_ib_close).performClick();
        Screens.settle(300);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("rules"));
    }
    @Test
    public void aClassFeeDetailShowsTheClassesFeePageAndHidesWithoutOne() {
        Screens.useStubServer();
        FragmentActivity activity = Robolectric.buildActivity(cn.branonex.drivingtest.ui.BaseActionBarActivity.class).setup().get();
        FreeDetailView fees = new FreeDetailView(activity);
        activity.setContentView(fees);
        fees.showFeeDetail(new Gson().fromJson("{\"name\":\"C1普通班\"}", ClassInfo.class));
        assertEquals(View.GONE, fees.getVisibility());

        fees.showFeeDetail(new Gson().fromJson("{\"fee_detail_url\":\"https://m.example/class/fee.html\"}", ClassInfo.class));
        Screens.settle(300);
        assertEquals(View.VISIBLE, fees.getVisibility());
        assertEquals("费用明细", ((TextView) fees.findViewById(R.id.titleView)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("web fragment") instanceof WebFragment);
    }
    @Test
    public void aRecommendationScoreTellsTheNumberTappedAndMarksOnlyIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NPSSelectView scores = new NPSSelectView(activity);
        List<Integer> told = new ArrayList<>();
        scores.setOnNumberClickListener(told::add);

        scores.findViewById(R.id.tvSeven).performClick();
        assertTrue(!(scores.findViewById(R.id.tvSeven).getBackground() instanceof ColorDrawable));
        scores.findViewById(R.id.tvZero).performClick();
        assertEquals(Arrays.asList(7, 0), told);
        assertEquals(0, ((ColorDrawable) scores.findViewById(R.id.tvSeven).getBackground()).getColor());
    }
    @Test
    public void updatingTheLearnersStageStoresTheSubjectOfferedAndHidesTheOffer() {
        Screens.useStubServer();
        JKApplication.instance().setCityInfo(new CityInfo("1101", "北京市", null), true);
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        ActivityController<SlidingMainActivity> screen = Robolectric.buildActivity(SlidingMainActivity.class).setup();
        SlidingMainActivity main = screen.get();
        Screens.settle(500);
        UpdateSubjectView offer = new UpdateSubjectView(main, null);
        offer.setSubject(SubjectType.Subject_3);
        assertEquals("更新学车阶段到科目三可获得更精准推荐", ((TextView) offer.findViewById(R.id.update_tips)).getText().toString());

        offer.findViewById(R.id.btn_update_subject).performClick();
        Screens.settle(300);
        assertEquals(View.GONE, offer.getVisibility());
        assertEquals(3, AppPrefs.getInstance().getInt(PrefKeys.LEARN_STAGE, 0));
        // left, its pages hear no licence class changed in a later test
        screen.pause().stop().destroy();
    }
}
