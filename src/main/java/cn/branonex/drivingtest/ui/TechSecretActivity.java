/*
 * Shows a paged list of entries for the id given to enter, with pull-to-refresh and load-more at
 * the list's end. Both gestures go through loadData: a refresh asks for offset 0 and replaces the
 * adapter's rows, while load-more asks from the current row count and appends. Until the first
 * non-empty page arrives, the refresh layout stays hidden and the tips view shows loading, a
 * network error or an empty message; the first page with rows reveals the list and hides the tips
 * view.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.InformationAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能:秘籍传授
 */
public class TechSecretActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{

    /**
     * One key is used both to put the id in enter and to read it back in onCreate.
     */
    private static final String EXTRA_VID = "extra_vid";

    /**
     * Starts the screen for vid; a null or empty vid makes onCreate finish at once.
     */
    public static void enter(Context context, String vid){
        Intent intent = new Intent(context, TechSecretActivity.class);
        intent.putExtra(EXTRA_VID, vid);
        context.startActivity(intent);
    }

    @Bind(R.id.root_view)
    FrameLayout rootView;

    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;

    @Bind(R.id.listview)
    LoadMoreListView mListView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    /**
     * The adapter's row count also serves as the offset for the next load-more request.
     */
    InformationAdapter adapter;
    /**
     * Sent with every page request, so it must be set before loadData runs.
     */
    String vid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_list);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("秘籍传授");

        vid = getIntent().getStringExtra(EXTRA_VID);
        // Returning here before any listener is wired means no request is sent without a vid.
        if (TextUtils.isEmpty(vid)){
            finish();
            return;
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);

        mListView.setDivider(getResources().getDrawable(R.drawable.bg_light_line_with_white));
        mListView.setDividerHeight(DensityUtils.dip2px(this, 2.0f));
        mListView.setShowLoadMore(true);
        mListView.setOnLoadMoreListener(this);

        adapter = new InformationAdapter(this, null);
        mListView.setAdapter(adapter);

        // The list stays hidden until loadData gets a non-empty page, leaving only the tips view
        // on screen.
        refreshLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * Requests pages of 20. For example, with 40 rows already shown, load-more asks for offset 40
     * and count 20, while a refresh always asks for offset 0.
     */
    void loadData(final boolean refresh){
        ApiClient.getService().getTechSecretList(
                vid,
                refresh? 0:adapter.getCount(),
                20)
                .enqueue(new Callback<ListResponse<Information>>() {
                    @Override
                    public void onFailure(Call<ListResponse<Information>> call, Throwable t) {
                        // A network error is shown only while the list is still hidden; once rows
                        // are visible, a failure just stops both spinners and keeps the rows.
                        if (refreshLayout.getVisibility() != View.VISIBLE) {
                            tipsView.showNetError();
                        }
                        mListView.onLoadMoreComplete();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call<ListResponse<Information>> call, Response<ListResponse<Information>> response) {
                        if (response.body() != null && response.body().getData() != null &&
                                response.body().getData().size() > 0) {
                            if (refresh) {
                                adapter.setContents(response.body().getData());
                            } else {
                                adapter.addAll(response.body().getData());
                            }
                            adapter.notifyDataSetChanged();
                            if (refreshLayout.getVisibility() != View.VISIBLE) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                tipsView.hide();
                            }
                            mListView.onLoadMoreComplete();
                            // A full page of 20 allows another load-more; a page of 13 turns it
                            // off. If a page of exactly 20 was the last one, the next load-more
                            // returns empty and the branch below turns it off.
                            mListView.setHasMore(response.body().getData().size()>=20);
                        } else if (!refresh) {
                            // On load-more, a missing body, a missing list or an empty list ends
                            // load-more and keeps the existing rows.
                            mListView.onLoadMoreComplete();
                            mListView.setHasMore(false);
                        } else {
                            // On refresh, a missing body, a missing list or an empty list calls
                            // showNoData.
                            tipsView.showNoData("暂无秘籍");
                        }
                        // The refresh spinner is stopped on every response path, whether rows came
                        // back or not.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


}
