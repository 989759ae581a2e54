/*
 * Shows one feature page: a header with the feature's image, name and topic and view counts, above
 * a paged list of items. init checks the "feature_id" extra, wires the list, header and load-more
 * footer, and then calls observeViewModel. That method subscribes to the view model's feed,
 * feed-result and info streams and starts the first search. The feed stream drives the page-wide
 * loading, error and success state and replaces the items; the feed-result stream drives only the
 * footer and appends items. The info stream fills the header and the toolbar title.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.lifecycle.dispatch.LiveDataDispatcher;
import com.dratetia.libraries.clcommunity.lifecycle.observer.ObserverAdapter;
import com.dratetia.libraries.clcommunity.model.feature.FeatureInfo2;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset;
import com.dratetia.libraries.clcommunity.ui.feature.util.SpaceItemDecoration;
import com.dratetia.libraries.clcommunity.ui.feature.util.ToolbarScrollHelper;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureViewModel;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clcommunity.utils.NumberFormatter;
import com.dratetia.libraries.clcommunity.widget.toolbar.ClToolbar;
import cn.branonex.drivingtest.widget.newvideo.YFootView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.StatusBarUtil;

import java.util.List;

public class FeatureBigActivity extends BaseActivity {

    /**
     * Starts as "" but is overwritten from the intent in init, and getStringExtra may return null.
     * TextUtils.isEmpty rejects both null and "", so after that check the id is non-empty for
     * every view-model call.
     */
    @NonNull
    private String featureId = "";

    private ClToolbar toolbar;
    private LoadingDataTipsView tipsView;
    private TextView topicsText;
    private TextView viewsText;
    private TextView nameText;
    private RecyclerView recyclerView;
    private ImageView headImage;

    private FeatureBigAdapter adapter;
    private FeatureViewModel viewModel;
    private YFootView loadMoreHelper;

    public static void start(@NonNull Context context, @NonNull String featureId, @Nullable String title) {
        Intent intent = new Intent(context, FeatureBigActivity.class);
        intent.putExtra("feature_id", featureId);
        intent.putExtra("feature_name", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_big_feature_layout;
    }

    @Override
    protected void init() {
        featureId = getIntent().getStringExtra("feature_id");
        if (TextUtils.isEmpty(featureId)) {
            TipsToast.showToast(this, "非法参数");
            finish();
            return;
        }

        /** toolbar **/
        toolbar = findViewById(R.id.navigationBar);
        /** tips **/
        tipsView = findViewById(R.id.clcom_alertview);

        // Colour 0 is fully transparent ARGB, and the toolbar is then sized for the status bar
        // drawn over the header.
        StatusBarUtil.setStatusBarBackgroundColor(this, 0);
        StatusBarUtil.changeStatusBarTextColor(this, false);
        StatusBarUtil.setFixedToolbarSize(this, toolbar);

        // Inflated without a parent because the view is handed to the adapter as a header below,
        // not attached here.
        View headView = LayoutInflater.from(this).inflate(R.layout.clcom_big_feature_head, null);
        headImage = headView.findViewById(R.id.clcom_feature_head_img);
        topicsText = headView.findViewById(R.id.clcom_feature_head_topics);
        viewsText = headView.findViewById(R.id.clcom_feature_head_view);
        nameText = headView.findViewById(R.id.clcom_feature_head_name);

        recyclerView = findViewById(R.id.clcom_feature_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerAccurateOffset(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // The scroll distance is the 16:9 height of the screen width; for a 1080 px width, 1080 /
        // 16 * 9 = 607.5 px, and the float cast keeps the fraction.
        ToolbarScrollHelper.attach(this, recyclerView, toolbar, (float) AndroidUtils.getDisplayWidth(this) / 16f * 9f);

        /** 上拉加载 **/
        loadMoreHelper = new YFootView(this, R.drawable.clcom_selector_transparent_tran_gray);
        // Loading more calls the same search as the first load; only featureId is passed, and
        // paging is not tracked here.
        loadMoreHelper.setOnMoreListener(this::requestFeature);
        loadMoreHelper.setListView(recyclerView);

        adapter = new FeatureBigAdapter();
        adapter.addHeaderView(headView);
        adapter.addFooterView(loadMoreHelper);
        recyclerView.setAdapter(adapter);

        // Called last because the observers may deliver values at once and use tipsView,
        // recyclerView, adapter and loadMoreHelper, which must already exist.
        observeViewModel();
    }

    private void requestFeature() {
        viewModel.search(featureId);
    }

    // 初始化viewmodel，监听数据
    private void observeViewModel() {
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, and init calls search again on every creation.
        viewModel = ViewModelProviders.of(this).get(FeatureViewModel.class);
        // feed carries the first page and feedResult carries the later pages; they are bound to
        // different handlers.
        viewModel.feed.observe(this, this::bindList);
        viewModel.feedResult.observe(this, this::bindMore);
        viewModel.getFeatureInfo().observe(this, new ObserverAdapter<>(this::bindFeatureInfo));
        viewModel.search(featureId);
    }

    // 监听list数据
    private void bindList(Resource resource) {
        LiveDataDispatcher.withValue(resource, this::handleList);
    }

    /**
     * Returns null only to fit the function type that LiveDataDispatcher.withValue expects.
     */
    private Void handleList(@NonNull Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                tipsView.showLoading();
                recyclerView.setVisibility(View.GONE);
                break;
            case ERROR:
                // On failure the list stays hidden from LOADING; retry goes through filterByKey,
                // not search.
                tipsView.showError(this::retryList);
                break;
            case SUCCESS: {
                tipsView.hideLoading();
                recyclerView.setVisibility(View.VISIBLE);

                List data = (List) resource.getData();
                if (data == null || data.isEmpty()) {
                    // An empty or null success marks the end of the list without calling setItems,
                    // so any items already shown stay in place.
                    loadMoreHelper.showNoMore();
                } else {
                    // A page under 10 items is taken as the last one: 7 items shows "no more",
                    // while 10 re-enables loading more.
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
        viewModel.filterByKey(featureId);
    }

    // 监听列表更多数据
    private void bindMore(Resource resource) {
        LiveDataDispatcher.withValue(resource, this::handleMore);
    }

    /**
     * Changes only the footer state and never touches tipsView, so a failed page leaves the items
     * already shown.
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
                    // Unlike handleList there is no 10-item check, so a short page keeps the
                    // footer open until a later request returns empty.
                    loadMoreHelper.resetMore(false);
                    adapter.appendItems(data);
                }
                break;
            }
        }

        return null;
    }

    // 监听专题详情数据
    private Unit bindFeatureInfo(@NonNull FeatureInfo2 featureInfo) {
        // Both counts go through NumberFormatter.formatCount before being placed after fixed
        // labels.
        topicsText.setText(String.format("话题量:%s", NumberFormatter.formatCount(featureInfo.topics)));
        viewsText.setText(String.format("浏览量:%s", NumberFormatter.formatCount(featureInfo.views)));
        nameText.setText(featureInfo.name);
        // The toolbar is passed as the dispatcher's value, and setToolbarTitle writes the same
        // name shown in the header.
        LiveDataDispatcher.withValue(toolbar, clToolbar -> setToolbarTitle(featureInfo, clToolbar));
        // The placeholder shows while the image loads.
        ImageLoader.displayImage(this, new ImageConfig.Builder()
                .url(featureInfo.pic)
                .into(headImage)
                .placeholder(ImageDefaults.placeholder)
                .build());

        return null;
    }

    /**
     * Static and returns null so it can serve as the dispatcher's function value.
     */
    private static Void setToolbarTitle(FeatureInfo2 featureInfo, ClToolbar clToolbar) {
        clToolbar.setMiddleTitle(featureInfo.name);
        return null;
    }


}
