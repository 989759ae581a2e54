/*
 * Shows the official videos for one exam subject inside a titled group view, and merges in the
 * download state of copies stored on the device. setSubject drives the flow: it picks a horizontal
 * or vertical layout, starts a background read of local download records, sets labels and tracking
 * names, then requests the remote list. A failed or empty reply falls back to JSON saved in
 * preferences, and no data at all hides the view. officialVideos and localVideos are shared by the
 * network callback and the background task, and whichever arrives second gets the merged status. A
 * local broadcast receiver, registered on inflate and unregistered on detach, updates a video's
 * status and progress as download events arrive.
 */
package cn.branonex.drivingtest.widget.subject;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.VideoListResponse;
import cn.branonex.drivingtest.model.h5.PagedList;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.LiveActivity;
import cn.branonex.drivingtest.ui.Subject23SaleVideoDetailActivity;
import cn.branonex.drivingtest.ui.apply.VideoListActivity;
import cn.branonex.drivingtest.utils.CameraUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.textview.CircleDownloadProgressTextView;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanlevio.delegate.holder.ViewHolder;

import q.rorbin.badgeview.DisplayUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */

public class CLStudyCarVideoViewGroup extends BaseSubjectHeaderGroupView {

    private boolean autoLoad = true;
    /**
     * Created in onFinishInflate, so setSubject, which writes adapter.source, must be called after
     * inflation.
     */
    private VideoAdapter adapter;
    private boolean isLoading;
    /**
     * Registered once in onFinishInflate and unregistered in onDetachedFromWindow; the two calls
     * must stay paired on the same instance.
     */
    MyReceiver downloadReceiver;
    /**
     * Prefix for the footer's "查看全部" tracking event; set only for the subjects handled in
     * setSubject's switch.
     */
    String subjectLabel;
    /**
     * Subject values 2 and 3 switch the view to horizontal cards, the grid item type, the
     * subject-only list endpoint, and a title click that does nothing.
     */
    private SubjectType subject = SubjectType.Subject_2;
    private int cellWidth, itemSpacing;
    /**
     * Page name passed to EventTracker; stays null for subjects the switch in setSubject does not
     * handle.
     */
    String statsPage;
    /**
     * Replaced as a whole on each applied response. The adapter gets its own list holding the same
     * Video objects, so status changes made through the adapter also show up here.
     */
    private List<Video> officialVideos = new ArrayList<>();  //官方视频
    /**
     * Download records read from the database; replaced only when a background load returns a
     * non-empty list.
     */
    private List<Video> localVideos = new ArrayList<>();     //本地视频

    /**
     * Compares every official video with every local one by id. When the ids match and neither is
     * empty, the local status and progress are copied over. If several local records share an id,
     * the last one wins. Because downloading records are appended after finished ones, a
     * downloading record beats a finished record for the same video.
     */
    private void mergeDownloadStatus() {
        /**
         * 先抓取本地视频与官方视频相重复的视频，并以此更新官方视频的缓存状态及百分比
         */
        if (officialVideos != null && officialVideos.size() > 0) {
            // With no local records the copying is skipped, but the official list is still pushed
            // to the adapter below.
            if (localVideos != null && localVideos.size() > 0) {
                for (int index = 0; index < officialVideos.size(); index++) {
                    Video video = officialVideos.get(index);

                    for (int j = 0; j < localVideos.size(); j++) {
                        Video localVideo = localVideos.get(j);

                        if (video != null && localVideo != null &&
                                !TextUtils.isEmpty(video.getId())
                                && !TextUtils.isEmpty(localVideo.getId())
                                && video.getId().equals(localVideo.getId())) {
                            // Writes through the list element, which is the same object as video,
                            // so the adapter sees the change once it is handed the list.
                            officialVideos.get(index).setStatus(localVideo.getStatus());
                            officialVideos.get(index).setProgress(localVideo.getProgress());
                        }
                    }
                }
            }

            // Reached only when officialVideos is non-empty, so an empty list leaves the adapter
            // showing its earlier contents. adapter is null only before inflation.
            if (adapter != null) {
                // replaceVideos does not notify on its own, so the full refresh on the next line
                // is required.
                adapter.replaceVideos(officialVideos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null response hides the whole group. Otherwise the response is cached, the count text is
     * updated and the merged list is shown.
     */
    private void applyVideoList(VideoListResponse response){
        if(response == null){
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        // Saves the response under the subject's value on every call, including calls from
        // loadCachedVideoList, so the cache always holds the last list that was shown.
        AppPrefs.getInstance().saveVideoListJson(subject.value(), GsonHelper.getGsonInstance().toJson(response));
        
        // The network path reaches this point only with non-null data and non-empty rows. The
        // cached path reads back JSON that an earlier call wrote here.
        PagedList<Video> pagedList = response.getData();
        List<Video> videos = pagedList.getRows();
        // Uses the server's total rather than the number of rows, for example a total of 12 gives
        // "12个官方优质视频".
        this.setDetail(String.format("%s个官方优质视频", pagedList.getTotal()));
        officialVideos.clear();
        if(videos != null && videos.size() > 0) {
            officialVideos.addAll(videos);
        }
        // Merging here covers the case where the local records arrived before the network reply.
        mergeDownloadStatus();
    }

    /**
     * 加载本地的视频数据
     **/
    private List<Video> loadLocalVideos() {
        // Runs on the AsyncTask's worker thread. It returns finished records first and then
        // downloading ones, each query capped by getMaxVideoCount, so at most twice that cap in
        // all.
        List<Video> localVideos = new ArrayList<Video>();
        // With no subject there is nothing to query, so an empty list is returned and the caller
        // skips the merge.
        if (subject == null) {
            return localVideos;
        }

        /**
         1.先检测本地是否有下载完成的视频
         2.再检测是否有没下载完成的视频
         3.每次查询的数据不超过设定的上限
         **/
        int maxVideoValue = AppPrefs.getInstance().getMaxVideoCount();
        List<Video> downloadFinishedVideoList = JKApplication.instance().getDbAccessor().getDownloadFinishedVideos(subject.databaseValue(), maxVideoValue);
        // Progress is recomputed from the file on disk only when storage is available; otherwise
        // the stored progress is kept.
        if (CameraUtils.isStorageAvailable(false)) {
            final File videoDir = CameraUtils.getVideoDir(getContext());
            for (int index = 0; index < downloadFinishedVideoList.size(); index++) {
                Video video = downloadFinishedVideoList.get(index);
                // The local file name is the last path segment of the video URL, placed in the
                // app's video directory.
                File destFile = new File(videoDir, new File(video.getVideoUrl()).getName());
                if (destFile.exists() && destFile.isFile()) {
                    long currentTotalSize = destFile.length();
                    // getFilesize must parse as a number, or Double.parseDouble throws. Trace:
                    // filesize "2" gives total 2100.0, so a 1050-byte file yields 1050*100/2100 =
                    // 50 and a 2100-byte file yields 100.
                    double total = Double.parseDouble(video.getFilesize()) * 1050.0;
                    video.setProgress((int) (currentTotalSize * 100L / total));
                }
            }
        }

        List<Video> downloadingVideoList = JKApplication.instance().getDbAccessor().getDownloadingVideos(subject.databaseValue(), maxVideoValue);
        // Wi-Fi is checked once for the whole loop.
        boolean isWifi = NetworkUtils.isWifi(getContext());
        for (Video video : downloadingVideoList) {
            //更新没有连接wifi时等待中的视频状态为暂停
            if (!isWifi && video.getStatus() == DownloadState.Status.Wait.value()) {
                video.setStatus(DownloadState.Status.Pause.value());
            }

            // After the step above, only records still Downloading, or Wait while on Wi-Fi, are
            // handed to DownloadService again.
            if (video.getStatus() == DownloadState.Status.Downloading.value() || video.getStatus() == DownloadState.Status.Wait.value()) {
                //开始进行下载
                DownloadService.downloadVideo(getContext(), video);
            }
        }

        localVideos.addAll(downloadFinishedVideoList);

        // Must come after the finished records, because mergeDownloadStatus lets later entries
        // override earlier ones with the same id.
        localVideos.addAll(downloadingVideoList);
        return localVideos;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLocalVideosInBackground() {
        // Keeps database and file reads off the main thread. onPostExecute runs back on the main
        // thread, where the shared lists and the adapter are touched.
        new AsyncTask<String, String, List<Video>>() {
            @SuppressLint("WrongThread")
            @Override
            protected List<Video> doInBackground(String... params) {
                return loadLocalVideos();
            }

            @Override
            protected void onPostExecute(List<Video> videoList) {
                super.onPostExecute(videoList);
                // An empty result leaves localVideos as it was and skips the merge.
                if (videoList != null && videoList.size() > 0) {
                    localVideos.clear();
                    localVideos.addAll(videoList);

                    // Both this callback and the network path call the merge, so the result does
                    // not depend on which one finishes first.
                    mergeDownloadStatus();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    /**
     * Fallback used when the network fails or returns no rows. An empty cache hides the group
     * through applyVideoList(null).
     */
    private void loadCachedVideoList(){
        String json = AppPrefs.getInstance().getVideoListJson(subject.value());
        if(!TextUtils.isEmpty(json)){
            VideoListResponse response = GsonHelper.getGsonInstance().fromJson(json, VideoListResponse.class);
            applyVideoList(response);
        } else {
            applyVideoList(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the receiver registered in onFinishInflate, so download broadcasts stop
        // reaching a detached view.
        if (getContext() != null && downloadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        }

        //清空官方视频列表
        if (officialVideos != null && officialVideos.size() > 0) {
            // Only the two shared lists are cleared. The adapter keeps its own list until the next
            // replaceVideos call.
            officialVideos.clear();
        }
        //清空本地视频列表
        if (localVideos != null && localVideos.size() > 0) {
            localVideos.clear();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        downloadReceiver = new MyReceiver();
        adapter = new VideoAdapter();
        mListView.setAdapter(adapter);
        // Turns off nested scrolling, so the list does not take part in nested scrolling with its
        // parent.
        mListView.setNestedScrollingEnabled(false);
        itemSpacing = DensityUtils.dp2px(getContext(), 3);
        // Screen width minus two spacings, divided by 2.5. For example, 1080px at density 3 gives
        // spacing 9px and (1080 - 18) / 2.5 = 424.
        cellWidth = (int) ((DensityUtils.getDisplayMetrics(getContext()).widthPixels - itemSpacing * 2) / 2.5);
        // This action string must match the one checked in MyReceiver.onReceive.
        IntentFilter filter = new IntentFilter("cn.branonex.drivingtest.download.BROADCAST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onTitleContainerClick() {

        /**
         * 科二、科三学车视频不过去列表页
         */
        if(subject.value() == 2 || subject.value() == 3){
            return;
        }
        EventTracker.onEvent(JKApplication.instance(), statsPage, "学车视频总入口");
        VideoListActivity.enter(getContext(), subject);
    }

    /**
     * Picks an endpoint by subject and loads asynchronously. Both outcomes end in applyVideoList,
     * either with the fresh body or through the cache.
     */
    public void requestVideoList(){
        // Stays -1 when preferences are unavailable, and is then sent as the kind id for subjects
        // other than 2 and 3.
        int kindId = -1;
        if(AppPrefs.getInstance() != null){
            kindId = AppPrefs.getInstance().getKindId();
        }
        Call<VideoListResponse> call;
        if (subject.value() == 2 || subject.value() == 3) {
            call = ApiClient.getInstance().getSubjectVideoList(subject.value(), 0, 999);
        } else {
            call = ApiClient.getInstance().getVideoList(kindId, subject.value(), 0, 999);
        }
        // Retrofit delivers these callbacks on the Android main thread, so the adapter can be
        // touched directly.
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                isLoading = false;
                // A failed request shows the last saved list, or hides the group if nothing was
                // saved.
                loadCachedVideoList();
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // Skips the update when the view no longer has a context.
                if (getContext() != null) {
                    isLoading = false;
                    // Any missing layer or empty rows sends control to the cache, so a reply with
                    // no rows never overwrites the saved JSON.
                    if (response == null || response.body() == null || response.body().getData() == null || response.body().getData().getRows() == null ||  response.body().getData().getRows().size() == 0) {
                        loadCachedVideoList();
                        return;
                    }
                    applyVideoList(response.body());
                }
            }
        });
    }

    /**
     * Order matters: the layout manager is set before data can arrive. The local load and the
     * network request then run at the same time, and the merge handles either finishing first.
     */
    public void setSubject(SubjectType subject) {
        this.subject = subject;
        LinearLayoutManager layoutManager;
        /**
         * 科二、科三横向显示
         */
        if (this.subject.value() == 2 || this.subject.value() == 3) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        this.mListView.setLayoutManager(layoutManager);
        loadLocalVideosInBackground();

        // Only subjects 2, 3 and 5 set labels. Any other subject keeps earlier values, which are
        // null for the labels and "" for source on a first call.
        switch (this.subject) {
            case Subject_2:
                this.subjectLabel = "科二学车视频";
                this.adapter.source = "科二视频";
                this.statsPage = "660_course2_theory";
                this.setTitle("官方学车视频");
                this.setDetail(null);
                break;
            case Subject_3:
                this.subjectLabel = "科三学车视频";
                this.adapter.source = "科三视频";
                this.statsPage = "660_course3_theory";
                this.setTitle("官方学车视频");
                this.setDetail(null);
                break;
            case Subject_5:
                this.subjectLabel = "领证视频";
                this.adapter.source = "领证视频";
                this.statsPage = "660_course5_theory";
                this.setTitle("安全驾驶");
                this.setDetail(null);
                break;
        }

        // Hides the group's "more" control for every subject.
        this.setMoreVisible(View.GONE);
        this.requestVideoList();
    }

    public CLStudyCarVideoViewGroup(Context context) {
        super(context);
    }


    public CLStudyCarVideoViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLStudyCarVideoViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds its own list of videos. In horizontal mode every row is a grid card. In vertical mode
     * up to collapsedCount rows are shown, plus a footer that expands or collapses the list.
     */
    public class VideoAdapter extends RecyclerView.Adapter<ViewHolder> {
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_FOOTER = 2;  //footer类型
        public static final int TYPE_GRID_ITEM = 3; //横向列表item类型
        protected List<Video> videos = new ArrayList<>();
        public boolean expanded = false;
        /**
         * getItemCount repeats this value as the literals 5 and 6, and the two must agree so the
         * footer lands at position collapsedCount.
         */
        public int collapsedCount = 5;
        public String source = "";
        public String placeholderText = null;


        /**
         * Appends only videos not already present according to Video.equals. It returns false only
         * for a null list and does not notify the adapter.
         */
        public boolean appendVideos(List<Video> o) {
            if (o != null) {
                int size = o.size();
                for (int i = 0; i < size; i++) {
                    Video ext = o.get(i);
                    if (!this.videos.contains(ext)) {
                        videos.add(ext);
                    }
                }
                return true;
            }
            return false;
        }

        public List<Video> getVideos() {
            return videos;
        }

        /**
         * Returns null for positions outside the list, such as the footer position.
         */
        public Video getVideo(int position) {
            if (position < 0 || position >= videos.size()) {
                return null;
            }
            return videos.get(position);
        }

        /**
         * Trace for vertical mode: 8 videos collapsed give 6 (5 items plus the footer), and
         * expanded give 9. With 3 videos, collapsed gives 3 with no footer, and expanded gives 4,
         * so the "收起" footer appears after expanding.
         */
        @Override
        public int getItemCount() {
            /**
             * 科二、科三横向显示
             */
            if (subject.value() == 2 || subject.value() == 3) {
                return videos != null ? videos.size() : 0;
            } else {
                int s = 0;
                if (expanded) {
                    s = videos != null ? videos.size() + 1 : 0;
                } else {
                    s = videos != null ? videos.size() : 0;
                    if (s <= 5) {
                        return s;
                    } else {
                        s = 6;
                    }
                }
                return s;
            }
        }

        /**
         * Must match getItemCount. Collapsed, positions from collapsedCount on are the footer;
         * expanded, only the position equal to the list size is.
         */
        @Override
        public int getItemViewType(int position) {
            if (subject.value() == 2 || subject.value() == 3) {
                return TYPE_GRID_ITEM;
            } else {
                if ((!expanded && position >= collapsedCount) || (expanded && position >= videos.size())) {
                    return TYPE_FOOTER;
                }
                return TYPE_ITEM;
            }
        }

        /**
         * Opens the detail screen for horizontal cards, passing the id, vid, subject and a source
         * tagged "-菜单列表", then records two tracking events.
         */
        private void openVideoDetail(final Video item, View view) {
            Intent intent = new Intent(getContext(), Subject23SaleVideoDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("vid", item.getVid());
            intent.putExtra("type", 6);
            intent.putExtra("subject",subject.value());
            intent.putExtra("source", source + "-菜单列表");
            getContext().startActivity(intent);
            EventTracker.onEvent(JKApplication.instance(), statsPage, "视频播放");

            EventTracker.onEventWithFlag(JKApplication.instance(), "746_course_video", source + "点击", true);
        }

        /**
         * Copies the given references into the adapter's own list; null empties it. It does not
         * notify, so callers must refresh.
         */
        public void replaceVideos(List<Video> o) {
            videos.clear();
            if (o != null) {
                videos.addAll(o);
            }
        }

        /**
         * Binds one of three row types. Every branch sets each view's visibility and content
         * explicitly, because holders are recycled between videos.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            if(getItemViewType(position) == TYPE_GRID_ITEM) {
                 final Video video = getVideo(position);
                 // The thumbnail is set in a plain target callback once Glide has it; until then
                 // the default video drawable is used as the placeholder.
                 Glide.with(getContext()).load(video.small_pic)
                        .placeholder(R.drawable.ic_video_default)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if(resource != null) {
                                    if (viewHolder.getView(R.id.video_image_view) != null) {
                                        ((ImageView)viewHolder.getView(R.id.video_image_view)).setImageDrawable(resource);
                                    }
                                }
                            }
                        });
                setTitleStyle(Typeface.DEFAULT_BOLD);
                viewHolder.setText(R.id.title, video.getTitle())
                        .setText(R.id.video_itemview_likes, StringUtils.formatDuration(video.getTotalTime()));

               LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.item_layout);
               // A new params object on each bind resets margins left over from a recycled holder.
               ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               // Only the last card gets a 6dp end margin and only the first gets a 6dp start
               // margin; a single card gets both.
               if(position == videos.size() - 1){
                   layoutParams.setMarginEnd(DisplayUtil.dp2px(getContext(), 6));
               }else {
                   layoutParams.setMarginEnd(DisplayUtil.dp2px(getContext(), 0));
               }

               if(position == 0){
                   layoutParams.setMarginStart(DisplayUtil.dp2px(getContext(), 6));
               }else {
                   layoutParams.setMarginStart(DisplayUtil.dp2px(getContext(), 0));
               }

               layout.setLayoutParams(layoutParams);

               // Horizontal cards open the detail screen; they have no download controls.
               viewHolder.itemView.setOnClickListener(v -> openVideoDetail(video, v));
           } else if (getItemViewType(position) == TYPE_ITEM) {
                final Video video = getVideo(position);
                Glide.with(getContext()).load(video.small_pic)
                        .placeholder(R.drawable.ic_video_default)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if(resource != null) {
                                    if (viewHolder.getView(R.id.video_image_view) != null) {
                                        ((ImageView)viewHolder.getView(R.id.video_image_view)).setImageDrawable(resource);
                                    }
                                }
                            }
                        });
                // Subject 5 rows hide the rating.
                viewHolder.setText(R.id.video_info_view, video.subTitle)
                        .setText(R.id.video_info_view_other, video.getTitle())
                        .setVisibility(R.id.video_rating_layout, subject == SubjectType.Subject_5 ? View.GONE : View.VISIBLE);

                // The status picks one of five looks for the progress ring, its shade and the
                // state label.
                int status = getVideo(position).getStatus();
                final CircleDownloadProgressTextView circleTextView = (CircleDownloadProgressTextView) viewHolder.getView(R.id.tv_progress_down);
                final TextView tvShadow = (TextView) viewHolder.getView(R.id.tv_shadow);
                String value = "";
                // Downloading shows the ring with its current percentage. The receiver repeats
                // these same branches for in-place updates, so the two must stay in sync.
                if (status == DownloadState.Status.Downloading.value()) {
                    circleTextView.setPause(false);
                    circleTextView.setProgress(video.getProgress());
                    circleTextView.setVisibility(View.VISIBLE);
                    tvShadow.setVisibility(View.VISIBLE);
                    value = "下载中";
                    viewHolder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, value);
                } else if (status == DownloadState.Status.Pause.value()) {
                    circleTextView.setPause(true);
                    circleTextView.setVisibility(View.VISIBLE);
                    tvShadow.setVisibility(View.VISIBLE);
                    value = "已暂停";
                    viewHolder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, value);
                } else if (status == DownloadState.Status.Finished.value()) {
                    circleTextView.setVisibility(View.GONE);
                    tvShadow.setVisibility(View.GONE);
                    value = "已下载";
                    viewHolder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, value);
                } else if (status == DownloadState.Status.Wait.value()){
                    circleTextView.setVisibility(View.VISIBLE);
                    circleTextView.showWaiting();
                    tvShadow.setVisibility(View.VISIBLE);
                    value = "等待中";
                    viewHolder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, value);
                } else {
                    circleTextView.setVisibility(View.GONE);
                    tvShadow.setVisibility(View.GONE);
                    value = "";
                    viewHolder.setVisibility(R.id.tv_video_itemview_downloaded, View.GONE).setText(R.id.tv_video_itemview_downloaded, value);
                }

                // Tapping the thumbnail area controls the download. A finished video plays; Error,
                // Pause or 0 start a download after space and Wi-Fi checks; any other status stops
                // the download and marks it paused.
                viewHolder.getView(R.id.fl_video_img).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (video.getStatus() == DownloadState.Status.Finished.value()) {
                            LiveActivity.enter(getContext(), video);
                            return;
                        }

                        if (video.getStatus() == DownloadState.Status.Error.value() ||
                                video.getStatus() == DownloadState.Status.Pause.value() ||
                                video.getStatus() == 0) {
                            //没有存储空间
                            if(!CameraUtils.hasEnoughSpace((long) Double.parseDouble(video.getFilesize()))){
                                if(getContext() != null){
                                    // The cast requires the hosting context to be a
                                    // BaseActionBarActivity.
                                    SimpleDialogFragment.createBuilder(getContext(), ((BaseActionBarActivity) getContext()).getSupportFragmentManager())
                                            .setMessage(R.string.sd_card_err)
                                            .setTitle(R.string.warm_tips)
                                            .setPositiveButtonText(R.string.i_got_it)
                                            .show();
                                }
                                return;
                            }
                            boolean isWifi = NetworkUtils.isWifi(getContext());
                            // The preference defaults to true, so on mobile data a download starts
                            // only if the user has turned this off.
                            boolean onlyWifi = AppPrefs.getInstance().getBoolean("download_only_wifi", true);
                            // In this case the tap only shows the dialog with request code 9; the
                            // tap itself starts no download.
                            if (!isWifi && onlyWifi) {
                                SimpleDialogFragment
                                        .createBuilder(getContext(), ((BaseActionBarActivity) getContext()).getSupportFragmentManager())
                                        .setMessage(R.string.download_no_wifi_msg)
                                        .setTitle(R.string.warm_tips)
                                        .setPositiveButtonText(R.string.i_am_rich)
                                        .setNegativeButtonText(R.string.no_download_now)
                                        .setRequestCode(9)
                                        .show();
                            } else {
                                // Already-complete files are not downloaded again. The status is
                                // set in memory without a refresh, so the row changes on the next
                                // broadcast or rebind.
                                if (video.getProgress() < 100) {
                                    DownloadService.downloadVideo(getContext(), video);
                                    video.setStatus(DownloadState.Status.Downloading.value());
                                }
                            }
                        } else {
                            // The id must parse as an int for stopDownload.
                            DownloadService.stopDownload(getContext(), Integer.parseInt(video.getId()));
                            video.setStatus(DownloadState.Status.Pause.value());
                            notifyItemChanged(position);
                        }
                    }
                });

                // A non-empty tag URL loads a badge image. Badges wider than 30dp get their layout
                // width set to the image's own width, so a 40dp-wide badge is not squeezed.
                if (!TextUtils.isEmpty(video.tag)) {
                    Glide.with(getContext())
                            .load(video.tag)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    if (resource != null && viewHolder != null && viewHolder.getView(R.id.video_info_view_other_tag) != null) {
                                        try {
                                            if (getContext() != null && resource.getIntrinsicWidth() > DensityUtils.dp2px(getContext(), 30)) {
                                                LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) viewHolder.getView(R.id.video_info_view_other_tag).getLayoutParams();
                                                if (linearLp != null) {
                                                    linearLp.width = resource.getIntrinsicWidth();
                                                    viewHolder.getView(R.id.video_info_view_other_tag).setLayoutParams(linearLp);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ((ImageView) viewHolder.getView(R.id.video_info_view_other_tag)).setImageDrawable(resource);
                                        viewHolder.getView(R.id.video_info_view_other_tag).setVisibility(VISIBLE);
                                    }
                                }
                            });
                } else {
                    // Hiding is required because a recycled holder may still show an earlier
                    // video's badge.
                    viewHolder.getView(R.id.video_info_view_other_tag).setVisibility(GONE);
                }

                // A tap anywhere else on the row plays the video with the source label. The
                // thumbnail area has its own listener, which handles taps there.
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveActivity.enter(getContext(), video, source);
                        EventTracker.onEvent(JKApplication.instance(), statsPage, "视频播放");

                        EventTracker.onEventWithFlag(JKApplication.instance(), "746_course_video", source + "点击", true);
                    }
                });

                viewHolder.setText(R.id.video_itemview_likes, StringUtils.formatDuration(video.getTotalTime()));

                RatingBar ratingBar = (RatingBar)viewHolder.getView(R.id.video_rating);
                // The rating bar is filled from the video's star count.
                ratingBar.setRating(video.getStars());
            } else {
                // The label reads "收起" when expanded, or "查看全部" with the count when collapsed, for
                // example "查看全部8个视频" for 8 videos; the arrow points up or down to match.
                viewHolder.setText(R.id.tv_footer_more, expanded ? "收起" : "查看全部" + videos.size() + "个视频")
                        .setImageResource(R.id.img_footer_arrow, expanded ? R.drawable.arrow_gray_up : R.drawable.arrow_gray_down);
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(JKApplication.instance(), statsPage, subjectLabel+"查看全部");
                        expanded = !expanded;
                        // A full refresh is needed because expanding changes the item count by
                        // more than one row.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subject23_group_video_item, parent, false));
            }

            if (viewType == TYPE_FOOTER) {
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recycler_load_more_footer, parent, false));
            }

            if (viewType == TYPE_GRID_ITEM) {
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subject23_group_video_item_768, parent, false));
            }

            return holder;
        }
    }

    /**
     * Applies download broadcasts to matching videos in the adapter's list. The visible row is
     * redrawn in place when possible; otherwise the item is refreshed.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts with any action other than the one registered in onFinishInflate.
            if (intent == null || !"cn.branonex.drivingtest.download.BROADCAST".equals(intent.getAction())) {
                return;
            }
            try {
                // A missing bundle or a non-numeric video id throws, and the outer catch then
                // drops this broadcast.
                Bundle bundle = intent.getBundleExtra("cn.branonex.drivingtest.download.DATA");
                int id = bundle.getInt("video.download_id");
                int downloadProgress = bundle.getInt("video.download_progress");
                DownloadState.Status status = (DownloadState.Status) bundle.getSerializable("video.download_status");

                if (adapter != null && adapter.getVideos() != null && adapter.getVideos().size() > 0) {
                    int index = -1;
                    List<Video> videos = adapter.getVideos();
                    // The loop does not stop at the first match, so every video with the id is
                    // updated and index ends at the last match. A null status updates nothing.
                    for (int i = 0; i < videos.size(); i++) {
                        Video video = videos.get(i);
                        if (video != null && id == Integer.parseInt(video.getId()) && status != null) {
                            video.setStatus(status.value());

                            video.setProgress(downloadProgress);
                            index = i;
                        }
                    }

                    LogUtils2.e("ccm=====", "==DownloadTask onReceive==downloadid==" + id + "===index===" + index + "===mAdapter==" + adapter);
                    // hasError starts true, so any path that cannot redraw the row directly falls
                    // back to notifyItemChanged.
                    if (index > -1 && adapter != null) {
                        // 无法直接更新条目视图时才整体刷新该条目
                        boolean hasError = true;
                        if (mListView != null && adapter != null && adapter.getVideos() != null && adapter.getVideos().size() > index) {
                            try {
                                Video video = adapter.getVideos().get(index);
                                // Returns null for rows that are not laid out, for example
                                // off-screen; hasError then stays true and the item is rebound
                                // later through notifyItemChanged.
                                ViewHolder holder = (ViewHolder) mListView.findViewHolderForAdapterPosition(index);
                                if (holder != null && video != null) {
                                    CircleDownloadProgressTextView circleTextView = (CircleDownloadProgressTextView) holder.getView(R.id.tv_progress_down);
                                    final TextView tvShadow = (TextView) holder.getView(R.id.tv_shadow);
                                    String downloadState = "";
                                    if (circleTextView != null) {
                                        // Mirrors the status branches in onBindViewHolder, so a
                                        // change to one must be made in the other.
                                        if (video.getStatus() == DownloadState.Status.Downloading.value()) {
                                            circleTextView.setPause(false);
                                            circleTextView.setProgress(video.getProgress());
                                            circleTextView.setVisibility(View.VISIBLE);
                                            tvShadow.setVisibility(View.VISIBLE);
                                            downloadState = "下载中";
                                            holder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, downloadState);
                                        } else if (video.getStatus() == DownloadState.Status.Pause.value()) {
                                            circleTextView.setPause(true);
                                            circleTextView.setVisibility(View.VISIBLE);
                                            tvShadow.setVisibility(View.VISIBLE);
                                            downloadState = "已暂停";
                                            holder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, downloadState);
                                        } else if (video.getStatus() == DownloadState.Status.Wait.value()){
                                            circleTextView.showWaiting();
                                            circleTextView.setVisibility(View.VISIBLE);
                                            tvShadow.setVisibility(View.VISIBLE);
                                            downloadState = "等待中";
                                            holder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, downloadState);
                                        } else if (video.getStatus() == DownloadState.Status.Finished.value()) {
                                            circleTextView.setVisibility(View.GONE);
                                            tvShadow.setVisibility(View.GONE);
                                            downloadState = "已下载";
                                            holder.setVisibility(R.id.tv_video_itemview_downloaded, View.VISIBLE).setText(R.id.tv_video_itemview_downloaded, downloadState);
                                        } else {
                                            circleTextView.setVisibility(View.GONE);
                                            tvShadow.setVisibility(View.GONE);
                                            holder.setVisibility(R.id.tv_video_itemview_downloaded, View.GONE).setText(R.id.tv_video_itemview_downloaded, "");
                                        }
                                        hasError = false;
                                    } else {
                                        // A row without a progress view cannot be patched in place
                                        // and is refreshed through the adapter instead.
                                        hasError = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (hasError) {
                            // A single-item refresh rebinds the row through onBindViewHolder using
                            // the status just stored in the video.
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
