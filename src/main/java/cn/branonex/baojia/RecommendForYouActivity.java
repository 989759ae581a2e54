/*
 * Lists competing car series for a price and level taken from the intent, one page of 20 at a
 * time. loadCars requests the page held in pageIndex. RecommendCarsCallback appends the results,
 * moves pageIndex on and switches the footer between more, no more and retry. A failed or empty
 * first page shows a full-page alert instead. Tapping a row opens that series in
 * CarInfoMainActivity.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import cn.branonex.baojia.adapter.RecommendAdapter;
import cn.branonex.baojia.api.CarApi2;
import cn.branonex.baojia.model.CarRecommendResponse;
import cn.branonex.baojia.model.CarRecommendResponse.CarWithCanal;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.widget.LoadMoreFooter;
import cn.branonex.baojia.widget.PageAlertView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendForYouActivity extends BaseActivity {

    public static final String EXTRA_PRICE = "extra_price";
    public static final String EXTRA_LEVEL = "extra_l";
    /**
     * A page shorter than this ends paging: pages of 20 and then 7 leave the footer on no more
     * after the second page.
     */
    private static final int PAGE_SIZE = 20;
    PageAlertView alertView;
    View loadingView;
    ListView listView;
    LoadMoreFooter footerView;
    RecommendAdapter adapter;
    /**
     * Next page to request. It advances only after a non-empty page arrives, so a load after a
     * failure asks for the same page again. A value of 1 also marks the first load.
     */
    int pageIndex = 1;
    private String price;
    private int level;

    public static void start(Context context, String price, int level) {
        Intent intent = new Intent(context, RecommendForYouActivity.class);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_LEVEL, level);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_for_you_baojia);
        Toolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);
        setTitle("竞争车系");
        price = getIntent().getStringExtra(EXTRA_PRICE);
        // A missing level extra arrives as -1 and is sent as such.
        level = getIntent().getIntExtra(EXTRA_LEVEL, -1);
        initViews();
        initListeners();
        loadCars();
    }

    private void initViews() {
        alertView = findViewById(R.id.alert);
        loadingView = findViewById(R.id.loading_view);
        listView = findViewById(R.id.car_listView);
        footerView = new LoadMoreFooter(RecommendForYouActivity.this, R.drawable.selector_shape_list_item_white_bg_baojia);
        footerView.setListView(listView);
        footerView.setOnMoreListener(new RecommendFooterLoadListener(this));
        // The footer is added as not selectable before setAdapter, so taps on it do not reach the
        // item listener.
        listView.addFooterView(footerView, null, false);
        adapter = new RecommendAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        footerView.setOnMoreListener(new RecommendPageLoadListener(this));
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
    }

    public void loadCars() {
        // Only the first load covers the page with the loading view; later pages rely on the
        // footer's own state.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        CarApi2.getRecommendCars(RecommendForYouActivity.this, price, -1, level, 0, 4, pageIndex, PAGE_SIZE, new RecommendCarsCallback(this));
    }

    /** The footer's first listener; initListeners puts the page listener in its place. */
    static class RecommendFooterLoadListener implements LoadMoreFooter.OnMoreListener {
        private final RecommendForYouActivity activity;

        RecommendFooterLoadListener(RecommendForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            activity.loadCars();
        }
    }

    /** The footer asks for the next page. */
    static class RecommendPageLoadListener implements LoadMoreFooter.OnMoreListener {
        private final RecommendForYouActivity activity;

        RecommendPageLoadListener(RecommendForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            activity.loadCars();
        }
    }

    /** A row opens its series' page. */
    static class RecommendItemClickListener implements AdapterView.OnItemClickListener {
        private final RecommendForYouActivity activity;

        RecommendItemClickListener(RecommendForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header views are subtracted from the row position; none are added in this activity,
            // so the position maps straight to the adapter.
            CarWithCanal item = activity.adapter.getItem(position - activity.listView.getHeaderViewsCount());
            // The unadjusted list position, turned into a string, is passed along with the tag
            // "CompSer".
            CarInfoMainActivity.enter(activity, item.getName(), item.getSerialID(), String.valueOf(position), "CompSer", new ReferInfo());
        }
    }

    /**
     * Adds a page of series to the list; a first page without any tells that no car fits, a failed
     * request says the network failed.
     */
    static class RecommendCarsCallback implements Callback<CarRecommendResponse> {
        private final RecommendForYouActivity activity;

        RecommendCarsCallback(RecommendForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<CarRecommendResponse> call, Response<CarRecommendResponse> response) {
            activity.loadingView.setVisibility(View.GONE);
            CarRecommendResponse body = response.body();
            // A missing body, a code other than 1, missing data or a null list are all handled
            // exactly like a network failure.
            if (body == null || body.getCode() != 1 || body.getData() == null || body.getData().getList() == null) {
                onFailure(call, null);
                return;
            }
            List<CarWithCanal> list = body.getData().getList();
            if (list.isEmpty()) {
                // Only an empty first page shows the alert; an empty later page just ends paging.
                if (activity.pageIndex == 1) {
                    activity.alertView.showAlert("没有相关车", R.drawable.bj_alert_history);
                }
                activity.footerView.showNoMore();
                return;
            }
            activity.adapter.addItems(list);
            // The page number advances only after items were added, which keeps the next request
            // on the following page.
            activity.pageIndex++;
            if (list.size() < PAGE_SIZE) {
                activity.footerView.showNoMore();
            } else {
                activity.footerView.showMore();
            }
        }

        @Override
        public void onFailure(Call<CarRecommendResponse> call, Throwable t) {
            activity.loadingView.setVisibility(View.GONE);
            // With nothing listed yet, the whole page shows the network alert. Otherwise the rows
            // stay and the footer offers a reload, and pageIndex still points at the page that
            // failed.
            if (activity.adapter.getCount() == 0) {
                activity.alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            } else {
                activity.footerView.showMessage("点击重新加载", true);
            }
        }
    }
}
