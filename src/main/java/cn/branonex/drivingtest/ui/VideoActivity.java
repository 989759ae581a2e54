/*
 * Shows the videos of the group passed in the launching intent, with each row's download status
 * and progress, and the group's description page as an optional list footer. onCreate reads the
 * group, builds the list and the web view, binds to DownloadService and registers a local
 * broadcast receiver. DownloadReceiver writes each status and progress update into the matching
 * item and rebinds only the rows on screen. refreshItems merges database records into the group's
 * list, estimates progress from partly downloaded files, takes status from the service's tasks and
 * queues downloads again. onDestroy undoes the binding and the registration and releases the
 * adapter.
 */
package cn.branonex.drivingtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.VideoItem;
import cn.branonex.drivingtest.model.response.VideoGroupResponse.VideoGroup;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StorageUtils;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity implements ISimpleDialogListener {
    /**
     * Checked in onPositiveButtonClicked, so only the dialog shown with this code starts a
     * download.
     */
    static final int DIALOG_REQUEST_CODE = 9;
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_VIDEO_GROUP = "video_group";
    VideoAdapter adapter;
    /**
     * Read in onDestroy so that unbindService is only called while this flag is true; it is reset
     * after unbinding.
     */
    boolean bound = false;

    DbAccessor database;
    DownloadService downloadService;
    DownloadReceiver receiver;
    ListView listView;
    /**
     * Item waiting for the dialog's positive answer; it is cleared once its download has been
     * queued.
     */
    VideoItem pendingItem;
    ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    
    SubjectType subject;
    VideoGroup videoGroup;
    /**
     * Replaced in onCreate by the group's children; refreshItems then swaps entries in place,
     * keeping the group's order.
     */
    List<VideoItem> videoList = new ArrayList();
    WebView webView;

    class VideoAdapter extends BaseListAdapter<VideoItem> {
        class ViewHolder {
            ImageView coverImage;
            View descLayout;
            ProgressBar progressBar;
            TextView sizeView;
            ImageButton statusButton;
            ProgressBar statusProgressBar;
            TextView statusView;
            TextView titleView;

            ViewHolder() {
            }
        }

        VideoAdapter(Context context, List<VideoItem> items) {
            super(context, items);
        }

        VideoActivity activity() {
            return VideoActivity.this;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view tag, so lookups by id happen
         * only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.layout_video_item, null);
                holder = new ViewHolder();
                holder.coverImage = convertView.findViewById(R.id.video_item_cover);
                holder.statusButton = convertView.findViewById(R.id.video_item_status_icon);
                holder.progressBar = convertView.findViewById(R.id.video_item_progress);
                holder.titleView = convertView.findViewById(R.id.video_item_title);
                holder.sizeView = convertView.findViewById(R.id.video_item_size);
                holder.statusView = convertView.findViewById(R.id.video_item_status);
                holder.statusProgressBar = convertView.findViewById(R.id.video_item_status_progress);
                holder.descLayout = convertView.findViewById(R.id.pic_desc_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoItem item = getItem(position);
            ImageLoader2.displayImage(item.getImgpath(), holder.coverImage, true, true, null);
            bindHolder(holder, item);
            
            // The photo description strip is shown only when the group has at least one photo.
            if (VideoActivity.this.videoGroup.getPhotos() == null || VideoActivity.this.videoGroup.getPhotos().size() == 0) {
                holder.descLayout.setVisibility(View.GONE);
            } else {
                holder.descLayout.setVisibility(View.VISIBLE);
                holder.descLayout.setOnClickListener(new PhotoDescClickListener(this));
            }
            // A new listener is made on every call, so a recycled row always acts on the item it
            // currently shows.
            VideoItemClickListener listener = new VideoItemClickListener(this, item);
            holder.coverImage.setOnClickListener(listener);
            holder.statusButton.setOnClickListener(listener);
            holder.statusProgressBar.setOnClickListener(listener);
            return convertView;
        }

        /**
         * Called from getView and from DownloadReceiver; it sets every status-dependent view from
         * the item alone, so a visible row can be refreshed without rebuilding it.
         */
        void bindHolder(ViewHolder holder, VideoItem item) {
            holder.titleView.setText(item.getName());
            // The file size is divided by 1024 to show megabytes, so "5120" is shown as "5.0MB".
            holder.sizeView.setText(String.format("%.1fMB", Double.parseDouble(item.getFilesize()) / 1024.0d));
            
            // Items that are downloading or waiting show the spinner in place of the action
            // button.
            if (item.getStatus() == DownloadState.Status.Downloading.getValue() || item.getStatus() == DownloadState.Status.Wait.getValue()) {
                holder.statusButton.setVisibility(View.GONE);
                holder.statusProgressBar.setVisibility(View.VISIBLE);
            } else {
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusProgressBar.setVisibility(View.GONE);
            }
            // Drawable and text color are reset on every bind because a recycled row may still
            // carry the red styling of an Error item.
            holder.progressBar.setIndeterminateDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.progressbar_horizontal_abs));
            holder.statusView.setTextColor(VideoActivity.this.getResources().getColor(R.color.font_gray_dark));
            
            // Status order: Finished, then Error, Pause or Downloading, then Wait; any other value
            // counts as not downloaded.
            if (item.getStatus() == DownloadState.Status.Finished.getValue()) {
                holder.statusView.setText(R.string.already_downloaded);
                holder.statusButton.setImageResource(R.drawable.video_icon_play_ready);
            } else if (item.getStatus() == DownloadState.Status.Error.getValue() || item.getStatus() == DownloadState.Status.Pause.getValue() || item.getStatus() == DownloadState.Status.Downloading.getValue()) {
                if (item.getStatus() == DownloadState.Status.Error.getValue()) {
                    holder.statusView.setText(R.string.failed_download);
                    holder.statusView.setTextColor(VideoActivity.this.getResources().getColor(R.color.font_red));
                    holder.statusButton.setImageResource(R.drawable.video_icon_play_refresh);
                    holder.progressBar.setIndeterminateDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.progressbar_horizontal_red));
                } else if (item.getStatus() == DownloadState.Status.Pause.getValue()) {
                    holder.statusView.setText(R.string.already_paused);
                    holder.statusButton.setImageResource(R.drawable.video_icon_play_pause);
                } else {
                    holder.statusView.setText(R.string.downloading);
                    holder.statusButton.setImageResource(R.drawable.video_icon_download_downloading);
                }
            } else if (item.getStatus() == DownloadState.Status.Wait.getValue()) {
                holder.statusView.setText(R.string.wait_for_download);
                holder.statusButton.setImageResource(R.drawable.video_icon_download_downloading);
            } else {
                holder.statusView.setText(R.string.undownload);
                holder.statusButton.setImageResource(R.drawable.video_icon_download_ready);
            }
            
            // Progress of 0 or less, or 100 or more, hides the bar and shows only the total size.
            if (item.getProgress() <= 0 || item.getProgress() >= 100) {
                holder.sizeView.setText(String.format("%.1fMB", Double.parseDouble(item.getFilesize()) / 1024.0d));
                holder.progressBar.setVisibility(View.GONE);
                return;
            }
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getProgress());
            // For example, progress 40 with size "10240" gives 40*10240/100/1024 = 4.0, shown as
            // "4.0MB/10.0MB".
            holder.sizeView.setText(String.format("%.1fMB/%.1fMB", ((((double) item.getProgress()) * Double.parseDouble(item.getFilesize())) / 100.0d) / 1024.0d, Double.parseDouble(item.getFilesize()) / 1024.0d));
        }
    }

    /**
     * Receives download updates broadcast locally, carrying the video id, its progress and its
     * status in one bundle.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "cn.branonex.drivingtest.download.BROADCAST".equals(intent.getAction())) {
                Bundle args = intent.getBundleExtra("cn.branonex.drivingtest.download.DATA");
                int videoId = args.getInt("video.download_id");
                int progress = args.getInt("video.download_progress");
                DownloadState.Status downloadStatus = (DownloadState.Status) args.getSerializable("video.download_status");
                VideoItem item = findVideoById(videoId);
                if (item != null) {
                    item.setStatus(downloadStatus.getValue());
                    item.setProgress(progress);
                    // Only positions on screen have a child view; the child index is the list
                    // position minus the first visible position.
                    int visibleFirst = VideoActivity.this.listView.getFirstVisiblePosition();
                    int visibleLast = VideoActivity.this.listView.getLastVisiblePosition();
                    for (int i = visibleFirst; i <= visibleLast; i++) {
                        // Items are compared by reference, so only the instance found by
                        // findVideoById is rebound.
                        if (VideoActivity.this.adapter.getItem(i) == item) {
                            Object tag = VideoActivity.this.listView.getChildAt(i - visibleFirst).getTag();
                            if (tag instanceof VideoAdapter.ViewHolder) {
                                VideoActivity.this.adapter.bindHolder((VideoAdapter.ViewHolder) tag, item);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Linear search that parses each item's string id as an int; it returns null once
         * onDestroy has released the adapter.
         */
        private VideoItem findVideoById(int id) {
            if (VideoActivity.this.adapter == null) {
                return null;
            }
            for (VideoItem item : VideoActivity.this.adapter.getItems()) {
                if (id == Integer.parseInt(item.getId())) {
                    return item;
                }
            }
            return null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.database = JKApplication.getInstance().getDbAccessor();
        // Falls back to Subject_2 when the intent has no subject.
        this.subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, SubjectType.Subject_2.value()));
        this.videoGroup = (VideoGroup) getIntent().getSerializableExtra(EXTRA_VIDEO_GROUP);
        // Without a group there is nothing to show, so the activity closes at once.
        if (this.videoGroup == null) {
            finish();
            return;
        }
        setTitle(this.videoGroup.getName());
        this.videoList = this.videoGroup.getChildren();
        this.listView = findViewById(android.R.id.list);
        String describeUrl = this.videoGroup.getDescribeUrl();
        this.webView = new WebView(this);
        initWebView();
        this.webView.loadUrl(describeUrl);
        // The web view becomes a footer only when the group has a description URL.
        if (!TextUtils.isEmpty(describeUrl)) {
            this.listView.addFooterView(this.webView);
        }
        // The adapter starts empty; refreshItems fills it through setItems.
        this.adapter = new VideoAdapter(this, null);
        this.listView.setAdapter(this.adapter);
        this.receiver = new DownloadReceiver();
        // The flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
        // running.
        bindService(new Intent(this, DownloadService.class), this.serviceConnection, 1);
        // Uses the same action string that onReceive checks, so both must change together.
        IntentFilter filter = new IntentFilter("cn.branonex.drivingtest.download.BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
    }

    /**
     * Does nothing once the adapter is released; otherwise it rebuilds the status of every item
     * from the database, local files and the download service.
     */
    void refreshItems() {
        if (this.adapter != null) {
            List<VideoItem> tmpList = new ArrayList();
            int orderColumn = getAppSettings().getOrderColumn();
            List<VideoItem> downloaded = this.database.getDownloadedVideos(this.subject.databaseValue(), orderColumn);
            File cacheDir;
            File target;
            if (StorageUtils.isStorageReady(false)) {
                cacheDir = StorageUtils.getVideoDir((Context) this);
                // Estimate progress from the size of the partially downloaded file
                for (int i = 0; i < downloaded.size(); i++) {
                    VideoItem item = (VideoItem) downloaded.get(i);
                    // Only the file name of the stored path is kept and looked up in the current
                    // video directory.
                    target = new File(cacheDir, new File(item.getFilepath()).getName());
                    if (target.exists() && target.isFile()) {
                        // Bytes on disk times 100 over size times 1024; for example, 2621440 bytes
                        // of a "10240" file gives 25.
                        item.setProgress((int) ((target.length() * 100) / (Double.parseDouble(item.getFilesize()) * 1024.0d)));
                    }
                }
            }
            // Status is synced only after the service connection has set downloadService.
            if (this.downloadService != null) {
                boolean hasNet = NetworkUtils.isNetworkAvailable(this);
                for (VideoItem video : downloaded) {
                    // A live task in the service always decides the status shown.
                    DownloadState task = this.downloadService.getTask(Integer.parseInt(video.getId()));
                    if (task != null) {
                        video.setStatus(task.getStatus().getValue());
                    } else {
                        // Without a network, a waiting item that has no task is shown as paused
                        // rather than queued.
                        if (!hasNet && video.getStatus() == DownloadState.Status.Wait.getValue()) {
                            video.setStatus(DownloadState.Status.Pause.getValue());
                        }
                        // Items still marked downloading or waiting but with no task in the
                        // service are handed to the service again.
                        if (video.getStatus() == DownloadState.Status.Downloading.getValue() || video.getStatus() == DownloadState.Status.Wait.getValue()) {
                            DownloadService.downloadVideo(this, video);
                        }
                    }
                }
            }
            // Downloaded records come first, then the remaining records of the subject; both lists
            // use the order column from the settings.
            tmpList.addAll(downloaded);
            tmpList.addAll(this.database.getVideos(this.subject.databaseValue(), orderColumn));
            for (int p = 0; p < this.videoList.size(); p++) {
                VideoItem old = this.videoList.get(p);
                for (VideoItem v : tmpList) {
                    // A database record equal to a group entry replaces it at the same index, so
                    // the list keeps the group's order while taking the stored status and
                    // progress.
                    if (old.equals(v)) {
                        this.videoList.remove(old);
                        this.videoList.add(p, v);
                    }
                }
            }
            this.adapter.setItems(this.videoList);
        }
    }

    /**
     * Clearing the adapter turns later refreshItems and findVideoById calls into no-ops.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.bound) {
            unbindService(this.serviceConnection);
            this.bound = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
    }

    private void initWebView() {
        // JavaScript is needed for the page to call back through the bridge added below.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new DescribeWebViewClient(this));
        // Exposes this activity to the page's script under the name "MyApp"; only methods marked
        // @JavascriptInterface can be called.
        this.webView.addJavascriptInterface(this, "MyApp");
    }

    // Called by the page's script through the "MyApp" bridge, so the name must stay as is
    @JavascriptInterface
    public void a(float progress) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread.
        runOnUiThread(new JsCallbackRunnable(this, progress));
    }

    public void onPositiveButtonClicked(int requestCode) {
        // Items whose progress has already reached 100 are not downloaded again.
        if (requestCode == DIALOG_REQUEST_CODE && this.pendingItem != null && this.pendingItem.getProgress() < 100) {
            DownloadService.downloadVideo(this.context, this.pendingItem);
            this.pendingItem = null;
        }
    }

    /**
     * Declining leaves pendingItem as it is.
     */
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * No action for the neutral button.
     */
    public void onNeutralButtonClicked(int requestCode) {
    }
}
