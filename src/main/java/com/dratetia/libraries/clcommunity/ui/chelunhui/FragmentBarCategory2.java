/*
 * Shows a list made of three consecutive segments: one header row, one row holding the whole
 * category list, and one row per forum. Each segment keeps its own Items list, and the segment
 * sizes give each reload its offset: categories start after the header, and forums start after the
 * header and category rows. The category and forum requests run independently, and each success
 * removes its old segment and inserts the new one at that offset. Loading more is switched off, so
 * a refresh reruns both requests.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.os.Bundle;

import com.dratetia.libraries.clcommunity.api.CommunityApi;
import com.dratetia.libraries.clcommunity.model.BaseResponse;
import com.dratetia.libraries.clcommunity.model.HeaderModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarCategoryModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BarCategoryAdapter;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.cllistfragment.ListFragment;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collection;
import java.util.List;

public class FragmentBarCategory2 extends ListFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_TID = "tid";

    private int type;
    private String tid;

    private BarCategoryAdapter categoryAdapter;
    private Items barItems;
    private Items forumItems;
    private Items headerItems;

    private CommunityApi barService;

    /**
     * Type and tid travel in the arguments bundle and are read back in initData.
     */
    public static FragmentBarCategory2 newInstance(int type, String tid) {
        FragmentBarCategory2 fragment = new FragmentBarCategory2();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TID, tid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments, type stays 0 and tid stays null, and both are still passed to the
        // adapter.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            tid = getArguments().getString(ARG_TID);
        }
        barItems = new Items();
        forumItems = new Items();
        headerItems = new Items();
        categoryAdapter = new BarCategoryAdapter(type, tid);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The API service is created here, so both loads must come after this line.
        barService = ApiServiceFactory.create(CommunityApi.class);
        // Loading more is marked finished from the start, and onLoadMore does nothing.
        setLoadMoreOver();
        addHeaderItem();
        loadBarList();
        loadForumList();
    }

    private void addHeaderItem() {
        headerItems.add(new HeaderModel());
        setItems(headerItems);
    }

    private void loadBarList() {
        barService.getBarCategoryList().enqueue(new Callback<BaseResponse<List<BarCategoryModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<BarCategoryModel>>> call, Response<BaseResponse<List<BarCategoryModel>>> response) {
                // Only this request ends the refresh indicator, on success or failure, and it does
                // so before the response is checked.
                setRefreshComplete();
                hideNoDataLoading();
                BaseResponse<List<BarCategoryModel>> entity = response.body();
                // A missing body, missing or empty data, or a code other than 1 leaves the current
                // rows unchanged.
                if (entity == null || entity.getData() == null || entity.code != 1 || entity.getData().isEmpty()) {
                    return;
                }
                // 整个分类列表作为一个item
                Items items = new Items();
                // The whole list is added as one element, which the adapter's List registration
                // renders as a single row.
                items.add(entity.getData());
                if (!barItems.isEmpty()) {
                    // Example: with one header row, the old category row at position 1 is removed
                    // before the new one is inserted at 1.
                    removeRangeItemsInScope(headerItems.size(), barItems.size());
                    barItems.clear();
                }
                barItems.addAll(items);
                insertRangeItems(barItems, headerItems.size());
            }

            @Override
            public void onFailure(Call<BaseResponse<List<BarCategoryModel>>> call, Throwable t) {
                setRefreshComplete();
                hideNoDataLoading();
            }
        });
    }

    private void loadForumList() {
        barService.getForumList().enqueue(new Callback<ForumListResponse>() {
            @Override
            public void onResponse(Call<ForumListResponse> call, Response<ForumListResponse> response) {
                ForumListResponse entity = response.body();
                if (entity == null || entity.getData() == null || entity.getData().get("forum") == null) {
                    return;
                }
                Items items = new Items();
                // Each element of the forum collection becomes its own row.
                items.addAll((Collection) entity.getData().get("forum"));
                if (!forumItems.isEmpty()) {
                    // With 1 header row, 1 category row and 5 forums, positions 2 to 6 are removed
                    // and the new forums are inserted from position 2.
                    removeRangeItemsInScope(headerItems.size() + barItems.size(), forumItems.size());
                    forumItems.clear();
                }
                forumItems.addAll(items);
                insertRangeItems(forumItems, headerItems.size() + barItems.size());
            }

            // A failed forum request leaves the existing forum rows in place.
            @Override
            public void onFailure(Call<ForumListResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh() {
        loadForumList();
        loadBarList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public ListAdapter getListAdapter() {
        return categoryAdapter;
    }

}
