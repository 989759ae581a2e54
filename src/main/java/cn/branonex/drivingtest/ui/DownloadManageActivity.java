/*
 * Lists video downloads for one km value and the current app type, and keeps each row's status and
 * progress in step with the download service. initData reads km, builds the title bar with a
 * pause-all button, sets a DownloadServiceListener and binds the service. refreshList does nothing
 * while adService is null. Once it is set, refreshList rebuilds the adapter from the DataManager,
 * registers unfinished items with the service's download manager, and appends finished items.
 * MyReceiver then applies progress and status results to the matching rows.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.DownloadAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.download.ADService;
import cn.branonex.drivingtest.download.DownloadController;
import cn.branonex.drivingtest.model.DownloadVideo;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StorageUtils;
import cn.branonex.drivingtest.utils.app.AppUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.io.File;
import java.util.List;

public class DownloadManageActivity extends BbsBaseActivity {

    private ListView listView;

    private PageAlertView alertView;

    Context context;

    DownloadAdapter adapter;

    DataManager downloadManager;

    ADService adService;

    public static final String EXTRA_KM = "extra_km";

    /**
     * Stays -1 when the intent has no EXTRA_KM.
     */
    private int km = -1;

    private void initDownloadViews() {
        context = this;
        Intent ii = getIntent();
        km = ii.getIntExtra(EXTRA_KM, -1);
        downloadManager = ((JKApplication) getApplication()).getDataManager();

        getTitleLayout().addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new DownloadBackClickListener(this))
                .setImageResource(R.drawable.g_top_back_icon_selector);

        getTitleLayout().setTitle("视频下载管理");

        TextView btn = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_nb_item_green_btn, null);
        btn.setBackgroundResource(R.drawable.g_blue_btn_selector);
        btn.setText("一键暂停");

        getTitleLayout().addCustomView(TitleLayout.Position.HORIZONTAL_RIGHT, btn, new PauseAllClickListener(this));

        listView = findViewById(R.id.list_view);

        alertView = findViewById(R.id.alert);

        receiver = new MyReceiver();
    }

    /**
     * 暂停全部
     */
    public void pauseAllDownloads() {
        // Writes status 226 to the DataManager for each listed item whose status is neither 232
        // nor 200. The in-memory items and the list view aren't changed here.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (232 != adapter.getItems().get(i).getStatus() &&
                    200 != adapter.getItems().get(i).getStatus()) {

                downloadManager.updateDownloadStatus(String.valueOf(adapter.getItems().get(i).getId()), 226);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    MyReceiver receiver;

    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the bound service still has running tasks, only the binding is released. Otherwise,
        // including when no service was ever connected, the service is also stopped. The adapter
        // is then emptied and nulled, so findItemById finds nothing for later results.
        if (adService != null) {
            if (adService.getDownloadManager().hasRunningTasks()) {
                DownloadController.getInstance().unbind(context);
            } else {
                DownloadController.getInstance().unbindAndStop(context);
            }
        } else {
            DownloadController.getInstance().unbindAndStop(context);
        }

        adapter.clearItems();
        adapter = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        initDownloadViews();

        DownloadController.getInstance().setServiceListener(new DownloadServiceListener(this));
        DownloadController.getInstance().bindService(context);
    }

    final void refreshList() {
        if (adService != null) {
            // Setting the adapter and clearing it on each call keeps repeated refreshes from
            // doubling the rows.
            listView.setAdapter(adapter);
            adapter.clearItems();

            List<DownloadVideo> models = downloadManager.getUnfinishedDownloads(km, AppUtils.getCurrentType(this));

            // Progress is recomputed only when storage is available, from the file in the download
            // dir that has the same name as the last segment of the stored path.
            if (StorageUtils.isStorageAvailable(false)) {
                File saveDir = StorageUtils.getDownloadDir(context);
                for (int i = 0; i < models.size(); i++) {
                    DownloadVideo item = models.get(i);
                    String fileName = new File(item.getFilepath()).getName();
                    File file = new File(saveDir, fileName);
                    if (file.exists() && file.isFile()) {
                        // Progress from the partial file, truncated to int. E.g. 1,024,000 bytes
                        // with a file size of "2000" (KB) gives 1024000*100/(2000*1024) = 50.
                        item.setProgress((int) (file.length() * 100l / (Double.parseDouble(item.getFilesize()) * 1024)));
                    }
                }
            }

            boolean isConn = NetworkUtils.isNetworkAvailable(context);

            // Items the service doesn't track yet have their status adjusted and are added as
            // tasks: offline 227 becomes 226, and 225 becomes 227. The checks run in that order,
            // so an offline 225 ends as 227. For items the service already tracks, its status wins
            // unless it reports -1. Each id must parse as an int.
            for (DownloadVideo model : models) {
                if (!adService.getDownloadManager().containsTask(Integer.parseInt(model.getId()))) {
                    if (!isConn && model.getStatus() == 227) {
                        model.setStatus(226);
                    }

                    if (model.getStatus() == 225) {
                        model.setStatus(227);
                    }

                    // The size string is parsed as a double and cast to long, so "2000.7" becomes
                    // 2000.
                    DownloadController.getInstance().addTask(context, Integer.parseInt(model.getId()), model.getFilepath(), (long) Double.parseDouble(model.getFilesize()), model.getStatus());

                } else {
                    int status = adService.getDownloadManager().getTaskStatus(Integer.parseInt(model.getId()));
                    if (status != -1) {
                        model.setStatus(status);
                    }
                }
            }

            // Unfinished items come first and finished ones after them; the empty alert shows only
            // when both lists are empty.
            adapter.addItems(models);

            List<DownloadVideo> downlodaFinished = downloadManager.getFinishedDownloads(km, AppUtils.getCurrentType(this));
            adapter.addItems(downlodaFinished);
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                alertView.show("暂无下载任务", R.drawable.alert_history);
            } else {
                listView.setVisibility(View.VISIBLE);
                alertView.hide();
            }
        }
    }

    public class MyReceiver extends ResultReceiver {

        public MyReceiver() {
            // The Handler is made on the thread that creates the receiver (initDownloadViews), so
            // onReceiveResult runs on that thread's looper.
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            super.onReceiveResult(resultCode, data);
            // Reads the task id and progress from the bundle, and resultCode picks the update. 225
            // and 200 set progress and status, 226 and 232 set status only, and other codes are
            // ignored. Each handled code refreshes the list.
            int id = data.getInt("ad.download_id");
            int progress = data.getInt("ad.download_progress");
            DownloadVideo item = findItemById(id);
            if (item != null) {
                switch (resultCode) {
                    case 225:
                        item.setProgress(progress);

                        if (item.getStatus() != 225) {
                            item.setStatus(225);
                        }
                        LogUtils2.debug("-----------------------MyReceiver我还在跑");
                        adapter.notifyDataSetChanged();
                        break;
                    case 226:
                        item.setStatus(226);
                        adapter.notifyDataSetChanged();
                        break;
                    case 200:
                        item.setProgress(progress);
                        item.setStatus(200);
                        adapter.notifyDataSetChanged();
                        break;
                    case 232:
                        item.setStatus(232);
                        adapter.notifyDataSetChanged();
                        break;
                }

            }
        }

        /**
         * Linear scan comparing id with each item's id parsed as an int; null when nothing matches
         * or the adapter is gone.
         */
        private DownloadVideo findItemById(int id) {
            if (adapter != null) {
                for (DownloadVideo item : adapter.getItems()) {
                    if (id == Integer.parseInt(item.getId())) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

}
