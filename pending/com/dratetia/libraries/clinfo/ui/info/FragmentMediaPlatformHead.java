/*
 * Shows a single, non-paging list of banner entries inside a fragment. The category and reporting
 * fields come from the arguments set in newInstance, or from the saved-state bundle. onCreateView
 * inflates the layout once and builds the RecyclerView, the adapter and a hidden no-more footer.
 * It then observes the view model's banner LiveData, so each non-empty list that arrives replaces
 * the adapter items. requestData runs automatically when autoLoad is true. Subclasses can supply
 * their own adapter through createAdapter or adjust it in onAdapterReady.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.viewmodel.MediaPlatformViewModel;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.YFootView;

import java.util.List;

public class FragmentMediaPlatformHead extends Fragment {

    /**
     * Keys shared by the argument bundle and the saved-state bundle, so both paths read and write
     * the same names.
     */
    private static final String KEY_CATE_ID = "cate_id";
    private static final String KEY_CATE_FROM = "cate_from";
    private static final String KEY_BANNER_POS = "banner_pos";
    private static final String KEY_REPORT_POSITION = "report_position";
    private static final String KEY_SELECT_ID = "selectId";

    /**
     * When true, onCreateView calls requestData once, after the observer is attached; set it to
     * false before the view is created to skip the automatic call.
     */
    protected boolean autoLoad = true;
    protected RecyclerView recyclerView;
    protected InfoAdapter adapter;
    /**
     * Only read when createAdapter builds the adapter, so a value must be set before onCreateView
     * runs to reach the adapter.
     */
    protected String selectedCateId;

    private MediaPlatformViewModel viewModel;
    private View rootView;
    private String categoryId;
    private String cateFrom;
    private int bannerPos;
    private String reportPosition;
    private String selectId;

    private void initRecyclerView() {
        // Needs rootView, so this can only run after inflation in onCreateView; initAdapter relies
        // on recyclerView being set here first.
        recyclerView = rootView.findViewById(R.id.info_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void observeData() {
        // The observer is bound to the fragment's lifecycle, and its callback writes to adapter,
        // so it is registered only after initAdapter has run.
        viewModel.getNewBannerLiveData().observe(this, this::onDataLoaded);
    }

    /**
     * The values travel in the arguments bundle instead of constructor fields, so a fragment
     * recreated by the framework gets the same bundle back.
     */
    public static FragmentMediaPlatformHead newInstance(String categoryId, int bannerPos, String cateFrom, String rp) {
        FragmentMediaPlatformHead fragment = new FragmentMediaPlatformHead();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, categoryId);
        args.putString(KEY_CATE_FROM, cateFrom);
        args.putInt(KEY_BANNER_POS, bannerPos);
        args.putString(KEY_REPORT_POSITION, rp);
        args.putString(KEY_SELECT_ID, rp);

        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The footer is added in its no-more state and then set to GONE, so the list carries a
        // footer row that takes no space.
        YFootView footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        adapter.addFooter(footView);
        footView.showNoMore();
        footView.setVisibility(View.GONE);
    }

    private void onDataLoaded(List data) {
        // A null or empty delivery returns early, which leaves the previous items on screen
        // instead of clearing them.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The delivered list is wrapped in a new Items container and handed to the adapter,
        // replacing everything it showed before.
        Items items = new Items();
        items.addAll(data);
        adapter.setItems(items);
    }

    /**
     * Empty hook called once per built view, right after the adapter exists and before data is
     * observed; subclasses override it to configure the adapter.
     */
    public void onAdapterReady(InfoAdapter adapter) {

    }

    private void getParams() {
        // Argument values overwrite any restored in onCreate; categoryId alone keeps its previous
        // value when the argument is null or empty.
        if (getArguments() != null) {
            String categoryId = getArguments().getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(categoryId)) {
                this.categoryId = categoryId;
            }

            cateFrom = getArguments().getString(KEY_CATE_FROM);
            bannerPos = getArguments().getInt(KEY_BANNER_POS);
            reportPosition = getArguments().getString(KEY_REPORT_POSITION);
            selectId = getArguments().getString(KEY_SELECT_ID);
        }
    }

    /**
     * 有需要创建 adapter 的可以重写该方法
     *
     * @return adapter
     */
    protected InfoAdapter createAdapter() {
        // The null argument means this adapter is built without a video player.
        return new InfoAdapter(this, getActivity(), null, selectedCateId);
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Only clears the banner state held by the view model; nothing else is requested here.
        viewModel.clearNewBanner();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is restored before super.onCreate, but getParams later overwrites these fields
        // from the arguments whenever arguments exist, so the saved copy matters only for a
        // fragment without arguments.
        if (savedInstanceState != null) {
            String categoryId = savedInstanceState.getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(categoryId)) {
                this.categoryId = categoryId;
            }

            cateFrom = savedInstanceState.getString(KEY_CATE_FROM);
            bannerPos = savedInstanceState.getInt(KEY_BANNER_POS);
            reportPosition = savedInstanceState.getString(KEY_REPORT_POSITION);
            selectId = savedInstanceState.getString(KEY_SELECT_ID);
        }

        super.onCreate(savedInstanceState);

        // ViewModelProviders scopes the view model to this fragment, so the same instance and its
        // LiveData survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(MediaPlatformViewModel.class);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after the view is destroyed; when it is already set, all setup is
        // skipped and the same view, adapter and observer are reused, so these steps run once per
        // fragment instance.
        if (rootView == null) {
            // Inflated with no parent, so the container's layout params are not applied here; the
            // fragment framework attaches the returned view.
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_head_layout, null);

            initRecyclerView();

            getParams();
            initAdapter();

            onAdapterReady(adapter);

            observeData();

            if (autoLoad) {
                requestData();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached view is removed from its old parent because a view that still has a parent
        // cannot be added to the new container on the next onCreateView.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes under the same keys that onCreate reads back.
        outState.putString(KEY_CATE_ID, categoryId);
        outState.putString(KEY_CATE_FROM, cateFrom);
        outState.putInt(KEY_BANNER_POS, bannerPos);
        outState.putString(KEY_REPORT_POSITION, reportPosition);
        outState.putString(KEY_SELECT_ID, selectId);
        super.onSaveInstanceState(outState);
    }
}
