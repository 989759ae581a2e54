/*
 * Pages through value-added service packages, optionally for one order, in a pull-to-refresh list
 * that loads more on scroll. The first load and each refresh fetch 20 rows from offset 0 and
 * replace the adapter contents. Load-more fetches 20 rows starting at the current row count and
 * appends them. A tips view covers the list until the first page succeeds. After that, errors show
 * in the tips view only while the list is empty, and as a toast otherwise. A pay-success broadcast
 * closes the screen.
 */
package cn.branonex.drivingtest.ui.valuePackage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.appointment.ValuePackageAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.appointment.PackageListResponse;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.model.h5.PagedList;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValuePackageListActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener {
    private static final String ORDER_ID_KEY = "order_id";
    public static void enter(Context context){
        enter(context,null);
    }

    /**
     * An empty order id is left out of the intent, so it arrives as missing. The one-argument
     * enter passes null for the same effect.
     */
    public static void enter(Context context,String orderId) {
        Intent intent = new Intent(context, ValuePackageListActivity.class);
        if(!TextUtils.isEmpty(orderId)){
            intent.putExtra(ORDER_ID_KEY,orderId);
        }
        context.startActivity(intent);
    }

    @Bind(R.id.root_view)
    public FrameLayout rootView;
    @Bind(R.id.swipe_refresh_layout)
    public FixedSwipeRefreshLayout refreshLayout;
    @Bind(R.id.listview)
    public LoadMoreListView mListView;
    @Bind(R.id.tips_view)
    public LoadingDataTipsView tipsView;

    public String orderId;

    public ValuePackageAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_list);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("增值服务");

        orderId=getStringFromBundle(ORDER_ID_KEY);

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnLoadMoreListener(this::onLoadMore);
        int dividerHeight = DensityUtils.dip2px(this, 10.0F);
        mListView.setDividerHeight(dividerHeight);
        mAdapter = new ValuePackageAdapter(this);
        // The adapter keeps the order id, which may be null when the screen was opened without
        // one.
        mAdapter.setOrderId(orderId);
        mListView.setAdapter(mAdapter);

        // The list stays hidden behind the tips view until the first page succeeds. onResponse
        // then shows it and hides the tips view.
        refreshLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);

        loadPage(true);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS");
        return true;
    }

    /**
     * 接收 receiver 分发的intent
     *
     * @param intent
     */
    @Override
    protected void doReceive(Intent intent) {
        if(intent==null) return ;
        String action = intent.getAction();
        if ("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS".equals(action)) {
            finish();
        }
    }

    public void onRefresh() {
        loadPage(true);
    }

    public void onLoadMore() {
        loadPage(false);
    }

    void loadPage(final boolean refresh) {
        Callback<PackageListResponse> callback = new Callback<PackageListResponse>() {
            @Override
            public void onFailure(Call<PackageListResponse> call, Throwable t) {
                mListView.finishLoadMore();
                refreshLayout.setRefreshing(false);
            
                // Failure clears both the load-more and refresh indicators. A full-screen error
                // appears only when no rows are loaded yet, and existing rows stay in place with a
                // toast.
                if (mAdapter.getCount() == 0) {
                    tipsView.showError();
                } else {
                    ToastUtils2.showToast("获取信息失败");
                }
            }

            @Override
            public void onResponse(Call<PackageListResponse> call, Response<PackageListResponse> response) {
                // Skips view updates once the activity is finishing. This check is only made on
                // the response path.
                if (isFinishing()) return;
                mListView.finishLoadMore();
                refreshLayout.setRefreshing(false);

                if(response!=null&&response.body()!=null&&response.body().getData()!=null){
                    PagedList<ValuePackage> data = response.body().getData();
                    // A refresh replaces the rows and a load-more appends them.
                    // notifyDataSetChanged then redraws the list in both cases.
                    if (refresh) {
                        mAdapter.setContents(data.getRows());
                    } else {
                        mAdapter.addAll(data.getRows());
                    }
                    mAdapter.notifyDataSetChanged();
                    // For example, with a total of 45, two pages give a count of 40, which is less
                    // than 45, so more loading stays on. The third page brings 5 rows, the count
                    // reaches 45, and loading stops.
                    mListView.setHasMore(mAdapter.getCount() < data.getTotal());
                    refreshLayout.setVisibility(View.VISIBLE);
                    tipsView.hide();
                }else{
                    if (mAdapter.getCount() == 0) {
                        tipsView.showError("获取信息失败");
                    } else {
                        ToastUtils2.showToast("获取信息失败");
                    }
                }
            }
        };
        // The offset is 0 for a refresh, or the current row count otherwise. For example, with 40
        // rows loaded, the next request asks for 20 rows starting at 40.
        ApiClient.getService().getPackageList(orderId, refresh? 0: mAdapter.getCount(), 20).enqueue(callback);
    }
}
