/*
 * Shows a pull-to-refresh, load-more list of videos fetched from the API for the car type in the
 * common preferences and the course passed to enter. Each request asks for 20 rows. A first load
 * or refresh starts at offset 0 and replaces the adapter contents, while load-more uses the
 * current adapter count as the offset and appends. Until a load succeeds the list stays hidden
 * behind the tips view, which then shows a net-error or no-data state; once rows exist, failures
 * only raise a toast. A download-start broadcast, like onCreate, sets the downloaded indicator
 * from the preference's new-download flag.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.video.VideoListAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.dratetia.VideoListResponse;
import cn.branonex.drivingtest.model.h5.PagedList;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.MyVideoCacheManagerActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Carries the SubjectType as its int value, not the enum itself.
     */
    public static final String EXTRA_COURSE = "video_activity_extra_course";

    @Bind(R.id.root_view)
    FrameLayout rootView;

    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;

    @Bind(R.id.listview)
    LoadMoreListView mListView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    VideoListAdapter adapter;

    View downloadedContainer;
    View downloadedIndicator;

    public static void enter(Context context, SubjectType subjectType) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra(VideoListActivity.EXTRA_COURSE, subjectType.value());
        context.startActivity(intent);
    }

    /**
     * The same Subject_2 value is the fallback in onCreate when the extra is absent.
     */
    int course = SubjectType.Subject_2.value();

    @Override
    protected void doReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // This is the only action handled, and it is the one added to the filter in
        // registerReceiver.
        if ("cn.branonex.drivingtest.download.BROADCAST.START".equals(action)) {
            downloadedIndicator.setVisibility(getCommonPref().hasNewDownload() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingtest.download.BROADCAST.START");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Must follow setContentView, because the bound ids are looked up in the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        course = getIntent().getIntExtra(EXTRA_COURSE, SubjectType.Subject_2.value());
        // Only Subject_5 gets the safe-driving title, and every other course gets the car-learning
        // title.
        if (course == SubjectType.Subject_5.value()) {
            setTitle(getString(R.string.safe_drive_video));
        } else {
            setTitle(getString(R.string.lean_car_video));
        }

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);

        // A 10dp white spacer above the first row. It is a header, so it does not change
        // adapter.getCount() and the load-more offset.
        View header = new View(this);
        header.setBackgroundColor(getResources().getColor(android.R.color.white));
        header.setLayoutParams(new AbsListView.LayoutParams(0, DensityUtils.dip2px(this, 10.0F)));

        mListView.setHeaderDividersEnabled(false);
        // Added before setAdapter, which older ListView versions require for header views.
        mListView.addHeaderView(header);
        mListView.setOnLoadMoreListener(this);

        adapter = new VideoListAdapter(this);
        mListView.setAdapter(adapter);

        // The list stays hidden until the first successful response makes it visible in
        // onResponse.
        refreshLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);

        loadVideos(true);

        downloadedContainer = findViewById(R.id.abs_downloaded_container);
        downloadedIndicator = downloadedContainer.findViewById(R.id.abs_downloaded_indicator);
        downloadedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoCacheManagerActivity.enter(VideoListActivity.this, 0);
            }
        });
        downloadedIndicator.setVisibility(getCommonPref().hasNewDownload() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        loadVideos(true);
    }

    @Override
    public void onLoadMore() {
        loadVideos(false);
    }

    /**
     * The offset comes from the adapter, not a page counter. With 40 rows loaded, load-more
     * requests offset 40 and size 20. A refresh always asks for offset 0.
     */
    void loadVideos(final boolean reset) {
        ApiClient.getApi()
                .getVideoList(getCommonPref().getCarType(), course,
                        reset ? 0 : adapter.getCount(), 20).enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                //结束加载更多
                mListView.onLoadMoreComplete();
                // Stops the pull-to-refresh spinner whichever kind of load was running.
                refreshLayout.setRefreshing(false);

                // With no rows on screen the tips view shows a full error state, and otherwise a
                // toast leaves the loaded rows in place.
                if (adapter.getCount() == 0) {
                    tipsView.showNetError();
                } else {
                    ToastUtils2.show("获取视频信息失败");
                }
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // Responses that arrive while the activity is finishing are dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                mListView.onLoadMoreComplete();
                refreshLayout.setRefreshing(false);

                // A missing response, body or data is treated like a failure, with the same split
                // between the empty and non-empty list.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    if (adapter.getCount() == 0) {
                        tipsView.showNoData("获取视频信息失败");
                    } else {
                        ToastUtils2.show("获取视频信息失败");
                    }
                } else {
                    PagedList<Video> data = response.body().getData();
                    // A reset replaces any rows already shown, so a refresh never duplicates
                    // entries.
                    if (reset) {
                        adapter.setContents(data.getRows());
                    } else {
                        adapter.addAll(data.getRows());
                    }

                    adapter.notifyDataSetChanged();
                    // More pages are offered only while fewer rows are shown than the server
                    // total. With a total of 45, this is true after 40 rows and false after 45.
                    mListView.setHasMore(adapter.getCount() < data.getTotal());

                    // Reveals the list and hides the tips view on every successful load, including
                    // the first.
                    refreshLayout.setVisibility(View.VISIBLE);
                    tipsView.hide();
                }
            }
        });
    }
}
