/*
 * Shows a summary of the user's practice data for subjects 1 and 4 (answered, exams, mistakes,
 * favourites) and runs a download-then-upload sync when the sync row is tapped. onCreate binds
 * views and builds one RecyclerDelegateAdapter holding a single header item followed by a
 * SummaryAdapter. getData then reads counts from the database on a background thread, posts the
 * rows and a UI reset to the main thread, and asks the server for the last sync time. A tap starts
 * a spinning icon and disables the row; download success chains into upload, and upload success
 * reloads everything through getData. The fields userTag and lastSyncTime are written off the main
 * thread or in network callbacks, and they are read when the header and rows bind.
 */
package cn.branonex.drivingtest.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.summary.SyncSummaryItem;
import cn.branonex.drivingtest.model.sync.SyncLogModel;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.syn.SyncCallback;
import cn.branonex.drivingtest.utils.syn.SyncManager;
import cn.branonex.drivingtest.utils.syn.SyncOptions;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordAsyncActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = "RecordAsyncActivity";

    @Bind(R.id.record_async_ll)
    LinearLayout recordAsyncRl;

    @Bind(R.id.record_async_recycler)
    RecyclerView recordAsyncRecycler;

    @Bind(R.id.abs_toolbar_container)
    View container;

    @Bind(R.id.abs_toolbar)
    Toolbar toolbar;

    @Bind(R.id.img_record_async)
    ImageView asyncImg;

    ValueAnimator rotateAnimator;

    /**
     * Labels used both as row titles and as row keys: SummaryAdapter compares against index 1 to
     * pick the unit for the exam row and matches all four to choose icons, so their order must
     * match the rows built in loadRecordData.
     */
    String[] dataTypes = {"累计共答", "累计考试", "我的错题", "我的收藏"};

    private com.lanlevio.delegate.items.LayoutItem headerAdapter;

    private SummaryAdapter summaryAdapter;

    private RecyclerDelegateAdapter recordAdapter;

    /**
     * Car type name, filled in by loadRecordData and appended after the city name in the header.
     */
    private String userTag = "";

    private int dataVersion;

    /**
     * Epoch milliseconds as text, taken from the sync log response; empty means no sync is known,
     * which changes how the header and placeholder rows render.
     */
    private String lastSyncTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_async);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("同步数据");
        // The sync progress dialog cannot be dismissed with back, so the user stays on it until a
        // callback shows success or an error.
        tipDialog.setCancelable(false);
        // Starts transparent so the header shows through the toolbar; addScrollEffect paints it
        // white as the header scrolls away.
        container.setBackground(getResources().getDrawable(R.drawable.bg_transpanrent));
        initViews();
        // Must follow initViews, because loadRecordData posts work that uses summaryAdapter,
        // headerAdapter and recordAdapter.
        getData();
    }

    private void getData() {
        // Database queries run on the shared background executor; every view change inside
        // loadRecordData is posted back with runOnUiThread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadRecordData();
            }
        });
    }

    @NonNull
    private void loadRecordData() {
        List<SyncSummaryItem> flist = new ArrayList<>();
        userTag = AppFlags.getCarTypeName(AppPrefs.getInstance().getCarType());
        // While the database is updating, the stats are skipped and a toast is shown, so the rows
        // keep their previous data; the UI reset and sync-log request below still run.
        if (!JKApplication.instance().mIsDatabaseUpdating) {
            final DbAccessor dataAccessor = JKApplication.instance().getDbAccessor();
            Map<String, Integer> subj1Map = dataAccessor.getAnswerStats(SubjectType.Subject_1.databaseValue(), SyncOptions.current());
            Map<String, Integer> subj4Map = dataAccessor.getAnswerStats(SubjectType.Subject_4.databaseValue(), SyncOptions.current());
            int testTimes1 = dataAccessor.getExamCount(SubjectType.Subject_1.databaseValue());
            int testTimes4 = dataAccessor.getExamCount(SubjectType.Subject_4.databaseValue());
            // Unboxing these values requires the stats map to contain both "right" and "wrong"
            // keys.
            int subj1Right = subj1Map.get("right");
            // Mistake count comes from a separate wrong-question query, not from the "wrong"
            // answer tally in the stats map.
            int subj1Mistake = (int) dataAccessor.getWrongCount(SubjectType.Subject_1.databaseValue());
            int subj1Wrong = subj1Map.get("wrong");
            int subj1Favorite = (int) dataAccessor.getFavoriteCount(SubjectType.Subject_1.databaseValue());
            int subj4Right = subj4Map.get("right");
            int subj4Mistake = (int) dataAccessor.getWrongCount(SubjectType.Subject_4.databaseValue());
            int subj4Wrong = subj4Map.get("wrong");
            int subj4Favorite = (int) dataAccessor.getFavoriteCount(SubjectType.Subject_4.databaseValue());
            // When all ten counts are zero, four placeholder rows marked with -1 are built;
            // SummaryAdapter shows them as "- " or as 0 depending on whether a last sync time
            // exists.
            if (subj1Right == 0 && subj1Wrong == 0 && subj4Right == 0 && subj4Wrong == 0 && subj1Favorite == 0 && subj4Favorite == 0 && testTimes1 == 0 && testTimes4 == 0 && subj1Mistake == 0 && subj4Mistake == 0) {
                for (int i = 0; i < 4; i++) {
                    SyncSummaryItem syncSummaryItem = new SyncSummaryItem();
                    syncSummaryItem.dataType = dataTypes[i];
                    syncSummaryItem.subject1 = -1;
                    syncSummaryItem.subject4 = -1;
                    flist.add(syncSummaryItem);
                }
            } else {
                SyncSummaryItem answeredRow = new SyncSummaryItem();
                answeredRow.dataType = dataTypes[0];
                // Total answered is right plus wrong, e.g. 30 right and 5 wrong give 35.
                answeredRow.subject1 = subj1Right + subj1Wrong;
                answeredRow.subject4 = subj4Right + subj4Wrong;
                flist.add(answeredRow);
                SyncSummaryItem examRow = new SyncSummaryItem();
                examRow.dataType = dataTypes[1];
                examRow.subject1 = testTimes1;
                examRow.subject4 = testTimes4;
                flist.add(examRow);
                SyncSummaryItem mistakeRow = new SyncSummaryItem();
                mistakeRow.dataType = dataTypes[2];
                mistakeRow.subject1 = subj1Mistake;
                mistakeRow.subject4 = subj4Mistake;
                flist.add(mistakeRow);
                SyncSummaryItem favoriteRow = new SyncSummaryItem();
                favoriteRow.subject1 = subj1Favorite;
                favoriteRow.subject4 = subj4Favorite;
                favoriteRow.dataType = dataTypes[3];
                flist.add(favoriteRow);
            }
            // Final copy so the anonymous Runnable can capture the list.
            final List<SyncSummaryItem> rows = flist;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    summaryAdapter.setData(rows);
                }
            });
        } else {
            ToastUtils2.show("正在更新...");
        }
        // Runs whether or not the stats loaded: it shows and re-enables the sync row, restores the
        // header count, hides the loading view, resets the toolbar to white and stops the spinner.
        // After a successful upload, this is the step that ends the animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recordAsyncRl != null) {
                    recordAsyncRl.setVisibility(View.VISIBLE);
                    recordAsyncRl.setClickable(true);
                }
                if (recordAdapter != null) {
                    headerAdapter.setCount(1);
                    recordAdapter.notifyDataSetChanged();
                }
                if (findViewById(R.id.loading_view) != null) {
                    findViewById(R.id.loading_view).setVisibility(View.GONE);
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_icon_back_white);
                }
                if (mToolbarTitle != null) {
                    mToolbarTitle.setTextColor(getResources().getColor(R.color.white));
                }
                stopSyncAnimation();
            }
        });

        // Called from the background thread; enqueue returns at once, and the adapter is refreshed
        // when the response or failure arrives.
        requestSyncLog();
    }

    private void requestSyncLog() {
        // Car type is passed as the request parameter.
        int dataVersionL = AppPrefs.getInstance().getCarType();
        ApiClient.getApi().getSyncLog(dataVersionL).enqueue(new Callback<ApiResponse<SyncLogModel>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponse<SyncLogModel>> call, Throwable t) {
                refreshAdapter();
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponse<SyncLogModel>> call, retrofit2.Response<ApiResponse<SyncLogModel>> response) {
                // Only a body with code 1 and non-null data updates dataVersion and lastSyncTime;
                // otherwise the previous values stay.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData() != null) {
                        SyncLogModel model = response.body().getData();
                        dataVersion = model.last_qdata_version;
                        lastSyncTime = model.last_sync_time;
                    }
                }
                // Refreshes on every outcome so the header and rows bind again against the current
                // lastSyncTime.
                refreshAdapter();
            }
        });
    }

    @NonNull
    private com.lanlevio.delegate.items.LayoutItem createHeaderItem() {
        // A header with a count of 1 that shows the formatted last sync time, or a no-data text,
        // along with the city and car type.
        return new com.lanlevio.delegate.items.LayoutItem(R.layout.study_async_layout_item0, 1) {
            @Override
            public void convert(com.lanlevio.delegate.holder.ViewHolder holder, int position, int position2) {
                super.convert(holder, position, position2);
                String cityName = JKApplication.instance().getCityName();
                // When the city is empty, the whole line is empty even if userTag is set; city "A"
                // with tag "B" gives "A-B".
                cityName = TextUtils.isEmpty(cityName) ? "" : cityName + "-" + userTag;
                holder.setText(R.id.tv_record_time, TextUtils.isEmpty(getLastAsyncTime()) ? "暂无数据" : "最近同步 " + getLastAsyncTime())
                        .setText(R.id.tv_record_add, cityName);
            }
        };
    }

    private void initViews() {
        // The header is registered before the summary delegate, so it holds adapter position 0,
        // which the scroll effect depends on.
        recordAdapter = new RecyclerDelegateAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recordAsyncRecycler.setLayoutManager(linearLayoutManager);
        recordAsyncRecycler.setAdapter(recordAdapter);
        summaryAdapter = new SummaryAdapter();
        // Shares the same array, so the label comparisons in bindItem match the rows built in
        // loadRecordData.
        summaryAdapter.typeNames = dataTypes;
        headerAdapter = createHeaderItem();
        recordAdapter.registerItem(headerAdapter);
        recordAdapter.registerItem(summaryAdapter);
        addScrollEffect(linearLayoutManager);
        recordAsyncRl.setOnClickListener(this);
    }

    // Fades the toolbar in and switches its colours while the header item scrolls out of view
    private void addScrollEffect(final LinearLayoutManager mLayoutManager) {
        recordAsyncRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The header height is cached on the first scroll; halfHeight is the scroll distance
            // at which the toolbar becomes fully opaque.
            private int itemHeight, halfHeight;

            // Once the scroll fraction passes 0.6, the title and back icon switch to dark so they
            // stay readable on the lightening background.
            private float r = 0.6f;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only reacts while dragging or settling; callbacks in the idle state leave the
                // toolbar unchanged.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mLayoutManager.findFirstVisibleItemPosition();
                    // Once the header leaves position 0, nothing more is changed, so the toolbar
                    // keeps its last state.
                    if (position == 0) {
                        View topItemView = recyclerView.getChildAt(position);
                        if (itemHeight == 0) {
                            itemHeight = topItemView.getMeasuredHeight();
                            halfHeight = itemHeight / 2;
                        }
                        int top = topItemView.getTop();
                        // Fraction of halfHeight scrolled: with a 400px header, halfHeight is 200,
                        // and top -100 gives 0.5 and alpha 127 ("7f"), while top -150 gives 0.75,
                        // which switches to dark icons with alpha "bf".
                        float cur = Math.abs(top) * 1.0f / halfHeight;
                        // Past half the header height, the background is pinned to opaque white
                        // and the text colours are left as they were.
                        if (top < -halfHeight) {
                            container.setBackgroundColor(Color.parseColor("#ffffff"));
                        } else {
                            if (cur > r) {
                                mToolbarTitle.setTextColor(getResources().getColor(R.color.font_dark_2));
                                getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_icon_back);
                            } else {
                                mToolbarTitle.setTextColor(getResources().getColor(R.color.white));
                                getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_icon_back_white);
                            }
                            // The hex alpha is padded and clamped to two digits: 5 becomes "05",
                            // and any value over 255 (possible if top is positive and cur exceeds
                            // 1) becomes "ff".
                            String alpha = Integer.toHexString((int) (cur * 255));
                            if (alpha.length() < 2) {
                                alpha = "0" + alpha;
                            }
                            if (alpha.length() > 2) {
                                alpha = "ff";
                            }
                            // #AARRGGBB form: white with the computed alpha.
                            container.setBackgroundColor(Color.parseColor("#" + alpha + "ffffff"));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The views are unbound before the sync manager is released; the callbacks guard with
        // isFinishing before touching views.
        ButterKnife.unbind(this);
        SyncManager.getInstance(this).release();
        super.onDestroy();
    }

    // Starts the upload step once the download step has finished
    private SyncCallback syncCallback = new SyncCallback() {

        @Override
        public void onDownloadSuccess() {
            super.onDownloadSuccess();
            startSync();
        }

        @Override
        public void onDownloadFailure(String msg) {
            if (!isFinishing()) {
                recordAsyncRl.setClickable(true);
                stopSyncAnimation();
                tipDialog.showError(msg);
            }
            super.onDownloadFailure(msg);
        }

        @Override
        public void onDownloadStart() {
            super.onDownloadStart();
        }
    };

    private void startSyncAnimation() {
        if (rotateAnimator == null) {
            // Created once and reused: a full turn every 500 ms, linear and repeating until it is
            // cancelled.
            rotateAnimator = ObjectAnimator.ofFloat(asyncImg, "rotation", new float[]{0.0f, 360.0f});
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(500L);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    private void stopSyncAnimation() {
        if (rotateAnimator != null) {
            // Cancel stops the image at its current angle rather than jumping to the end value.
            rotateAnimator.cancel();
        }
    }

    private void startSync() {
        // The upload callback is created lazily on the first sync and reused for later syncs.
        if (uploadCallback == null) {
            uploadCallback = new SyncCallback() {
                @Override
                public void onUploadStart() {
                    super.onUploadStart();
                }

                @Override
                public void onUploadFailure(String msg) {
                    if (!isFinishing()) {
                        tipDialog.showError(msg);
                        recordAsyncRl.setClickable(true);
                        stopSyncAnimation();
                    }
                    super.onUploadFailure(msg);

                }

                @Override
                public void onUploadSuccess() {
                    super.onUploadSuccess();
                    if (!isFinishing()) {
                        tipDialog.showSuccess("同步成功");
                        // No explicit stop here: getData's UI-thread reset stops the spinner and
                        // makes the row clickable again.
                        getData();
                    }
                }
            };
        }
        SyncManager.getInstance(this).upload(false, uploadCallback);
    }

    private SyncCallback uploadCallback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_async_ll:
                EventTracker.onEvent(JKApplication.instance(), "697_sync_click", "同步答题记录");
                startSyncAnimation();
                recordAsyncRl.setClickable(false);
                tipDialog.showLoading("正在同步...");
                SyncManager.getInstance(this).download(syncCallback);
                break;
        }
    }


    /**
     * Binds each SyncSummaryItem to a row with a striped background, a count per subject with its
     * unit, and an icon chosen by label.
     */
    public class SummaryAdapter extends com.lanlevio.delegate.items.ItemDelegate<SyncSummaryItem> {

        public String[] typeNames;

        /**
         * Shifts the striping parity; at its default of 0, odd positions get the grey #f8f8f8
         * background.
         */
        public int rowOffset;

        public SummaryAdapter() {
            super(R.layout.study_async_layout_item1);
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, int adapterPosition, SyncSummaryItem model) {
            // The spacer view is visible only on the row whose position equals getCount().
            int realCount = getCount();
            if (position == realCount) {
                holder.getView(R.id.study_async_item4_height_controller).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.study_async_item4_height_controller).setVisibility(View.GONE);
            }

            if ((position - rowOffset) % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // -1 marks a placeholder: with no known sync time it shows "- " plus the unit,
            // otherwise a large 0.
            if (model.subject1 == -1) {
                if (TextUtils.isEmpty(getLastAsyncTime())) {
                    // The unit is the count word for the exam row (typeNames[1]) and the question
                    // word for every other row.
                    holder.setText(R.id.study_async_item4_tv2, "- " + (typeNames[1].equals(model.dataType) ? "次" : "题"));
                } else {
                    holder.setText(R.id.study_async_item4_tv2, Html.fromHtml("<big>0</big>" + (typeNames[1].equals(model.dataType) ? "次" : "题")));
                }
            } else {
                holder.setText(R.id.study_async_item4_tv2, Html.fromHtml("<big>" + model.subject1 + "</big>" + (typeNames[1].equals(model.dataType) ? "次" : "题")));
            }

            if (model.subject4 == -1) {
                if (TextUtils.isEmpty(getLastAsyncTime())) {
                    holder.setText(R.id.study_async_item4_tv3, "- " + (!typeNames[1].equals(model.dataType) ? "题" : "次"));
                } else {
                    holder.setText(R.id.study_async_item4_tv3, Html.fromHtml("<big>0</big>" + (!typeNames[1].equals(model.dataType) ? "题" : "次")));
                }
            } else {
                holder.setText(R.id.study_async_item4_tv3, Html.fromHtml("<big>" + model.subject4 + "</big>" + (!typeNames[1].equals(model.dataType) ? "题" : "次")));
            }
            holder.setText(R.id.study_async_item4_tv1, model.dataType);

            // Stays 0 if the label matches none of the four, in which case the image is left as
            // the holder last had it.
            int pictureRes = 0;

            if (typeNames[0].equals(model.dataType)) {
                pictureRes = R.drawable.async_icon_questions_total;
            } else if (typeNames[1].equals(model.dataType)) {
                pictureRes = R.drawable.async_icon_test_total;
            } else if (typeNames[2].equals(model.dataType)) {
                pictureRes = R.drawable.async_icon_mistake;
            } else if (typeNames[3].equals(model.dataType)) {
                pictureRes = R.drawable.async_icon_collections;
            }
            if (pictureRes != 0) {
                holder.setImageResource(R.id.study_async_item4_img, pictureRes);
            }
        }
    }

    /**
     * Parses lastSyncTime as epoch milliseconds and formats it as month, day and time; any
     * non-numeric text would throw NumberFormatException. It is parsed again on every call.
     */
    public String getLastAsyncTime() {
        String lastTime = "";
        if (!TextUtils.isEmpty(lastSyncTime)) {
            lastTime = DateUtils3.format(Long.parseLong(lastSyncTime), "MM月dd日 HH:mm");
        }
        return lastTime;
    }

    /**
     * Rebinds the header and every summary row so they pick up changes to lastSyncTime.
     */
    private void refreshAdapter() {
        recordAdapter.notifyDataSetChanged();
    }
}
