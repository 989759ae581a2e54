/*
 * Shows a live-event feature list for the "id" extra. init checks the id, records an entry event,
 * and builds the toolbar helper whose header view tops the list, then adds a load-more footer.
 * observeViewModel subscribes to the detail, first-page and more-page streams and then sets the
 * feature id, which starts loading. The first page replaces the items and drives the page state,
 * while later pages append and drive only the footer. Load-more requests use the feature_id from
 * the loaded detail, while retry resets the view model with the launch id.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.lifecycle.dispatch.LiveDataDispatcher;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.stat.EventTracker;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureLiveAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureLiveToolbarHelper;
import com.dratetia.libraries.clcommunity.ui.feature.util.SpaceItemDecorationLive;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureLiveViewModel;
import com.dratetia.libraries.clcommunity.widget.toolbar.ClToolbar;
import cn.branonex.drivingtest.widget.newvideo.YFootView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipsToast;

import java.util.List;

public class FeatureLiveActivity extends BaseActivity {

    /**
     * Set from the "id" extra; after init's isEmpty check it is non-empty and is the id used for
     * the first load and for retries.
     */
    @NonNull
    private String featureId = "";
    /**
     * Stays "" until a detail with a non-empty feature_id arrives, so a load-more request made
     * before that passes "".
     */
    @NonNull
    private String featureName = "";

    private LoadingDataTipsView tipsView;
    private RecyclerView recyclerView;
    private FeatureLiveAdapter adapter;
    private FeatureLiveViewModel viewModel;
    private YFootView loadMoreHelper;

    private FeatureLiveToolbarHelper toolbarHelper;

    public static void start(@NonNull Context context, @NonNull String featureId) {
        Intent intent = new Intent(context, FeatureLiveActivity.class);
        intent.putExtra("id", featureId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_live_feature_layout;
    }

    @Override
    protected void init() {
        featureId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(featureId)) {
            TipsToast.showToast(this, "非法参数");
            finish();
            return;
        }

        // 进入车展-cl_cz_join
        // 进入车展_{feature_id}
        // feature_id则取输入参数id,非跳转链接里的专题id
        EventTracker.onEvent(FeatureLiveActivity.this, "cl_cz_join", "进入车展_"+ featureId);


        ClToolbar toolbar = findViewById(R.id.navigationBar);
        tipsView = findViewById(R.id.clcom_alertview);

        // toolbar
        toolbarHelper = new FeatureLiveToolbarHelper(this, toolbar);

        recyclerView = findViewById(R.id.clcom_feature_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecorationLive());
        recyclerView.setNestedScrollingEnabled(true);

        /** 上拉加载 **/
        loadMoreHelper = new YFootView(this, R.drawable.clcom_selector_transparent_tran_gray);
        loadMoreHelper.setOnMoreListener(this::requestFeatureName);
        loadMoreHelper.setListView(recyclerView);

        adapter = new FeatureLiveAdapter();
        adapter.addHeaderView(toolbarHelper.getHeaderView());
        adapter.addFooterView(loadMoreHelper);
        recyclerView.setAdapter(adapter);

        observeViewModel();
    }

    /**
     * Paging is keyed by featureName, which holds the detail's feature_id, not the launch id.
     */
    private void requestFeatureName() {
        viewModel.setPage(featureName);
    }

    // 初始化viewmodel，监听数据
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(FeatureLiveViewModel.class);
        // The detail observer is registered before setFeatureId, so featureName can be set from that
        // load's detail.
        viewModel.getFeatureDetail().observe(this, this::setFeatureName);
        // getFeedItems feeds the first page into handleList; getFeatureItems feeds later pages
        // into handleMore.
        viewModel.getFeedItems().observe(this, this::bindList);
        viewModel.getFeatureItems().observe(this, this::bindMore);
        // Setting the id is what starts loading, so it comes after every observer is registered.
        viewModel.setFeatureId(featureId);
    }

    private void setFeatureName(FeatureDetail detail) {
        // Null details and empty ids are ignored, so the last good value is kept.
        if (detail == null || TextUtils.isEmpty(detail.feature_id)) return;
        featureName = detail.feature_id;
    }

    // 监听list数据
    private void bindList(Resource resource) {
        LiveDataDispatcher.withValue(resource, this::handleList);
    }

    private Void handleList(@NonNull Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                tipsView.showLoading();
                recyclerView.setVisibility(View.GONE);
                break;
            case ERROR:
                tipsView.showError(this::retryList);
                break;
            case SUCCESS: {
                tipsView.hideLoading();
                recyclerView.setVisibility(View.VISIBLE);

                List data = (List) resource.getData();
                if (data == null || data.isEmpty()) {
                    loadMoreHelper.showNoMore();
                } else {
                    // Fewer than 10 items is treated as the final page; for example, 3 items shows
                    // "no more".
                    if (data.size() < 10) {
                        loadMoreHelper.showNoMore();
                    } else {
                        loadMoreHelper.resetMore(false);
                    }
                    adapter.setItems(data);
                }
                break;
            }
        }

        return null;
    }

    private void retryList() {
        // Setting the same id again restarts the first-page load rather than retrying a failed
        // page.
        viewModel.setFeatureId(featureId);
    }

    private void bindMore(Resource resource) {
        LiveDataDispatcher.withValue(resource, this::handleMore);
    }

    /**
     * Only the footer reacts here; the list stays visible whether the page fails or comes back
     * empty.
     */
    private Void handleMore(@NonNull Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                loadMoreHelper.showLoading();
                break;
            case ERROR:
                loadMoreHelper.showMessage("点击重新加载", true);
                break;
            case SUCCESS: {
                List data = (List) resource.getData();
                if (data == null || data.isEmpty()) {
                    loadMoreHelper.showNoMore();
                } else {
                    // A non-empty page leaves the footer ready for more, with no size check, so
                    // the end is found by an empty page.
                    loadMoreHelper.resetMore(false);
                    adapter.appendItems(data);
                }
                break;
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the helper is not created when the activity finishes early for a missing id
        if (toolbarHelper != null) {
            toolbarHelper.release();
        }
    }
}
