/*
 * Lets the user pick a subject (科一 or 科四) and a time option for a PK room, asks the room manager
 * to create it, and opens the game screen when the server answers. onCreate binds the views and
 * registers for connection messages. initUI then reads the saved course and time choices and the
 * optional server config from AppPrefs, and only after that are the click listeners set. Each
 * selection updates the shared fields courseType, questionTimeType, courseName and timeText, which
 * onSureClick and the tracking events read. The share menu screenshots the layout and saves it on
 * a background thread.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.manager.connection.NetworkEvents;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.ConfigVO;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * 功  能：创建房间
 */
public class CreateRoomActivity extends PKGameBaseActivity {

    /**
     * Filled by the ViewBinder in onCreate. All of these fields are null again once onDestroy
     * unbinds.
     */
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvQueCount)
    TextView tvQueCount;
    @Bind(R.id.tvThreeMinute)
    TextView tvThreeMinute;
    @Bind(R.id.tvFiveMinute)
    TextView tvFiveMinute;
    @Bind(R.id.tvTenMinute)
    TextView tvTenMinute;
    @Bind(R.id.tvCourse1)
    TextView tvCourse1;
    @Bind(R.id.tvCourse4)
    TextView tvCourse4;
    @Bind(R.id.share_layout)
    ConstraintLayout rlMain;
    /**
     * Holds 科一 or 科四, set by the select methods and appended to tracking labels. It stays null
     * until initUI runs.
     */
    private String courseName;
    /**
     * 1 科一 4 科四
     */
    private int courseType = 1;
    /**
     * 时长选项 1、2、3
     */
    private int questionTimeType = 1;

    /**
     * The second event is sent after the selection so that its label reflects the new choice. For
     * example, a selected label reading 5分钟 with 科一 logs 5分钟科一.
     */
    private void onCourse1Click(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "科目点击");
        selectCourse1();
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_room_type", timeText + courseName);
    }

    private void onCourse4Click(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "科目点击");
        selectCourse4();
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_room_type", timeText + courseName);
    }

    private void onThreeMinuteClick(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "时间点击");
        // 共15题 is only the fallback text. Key "1" picks the config's question count when a config
        // is present.
        selectTimeOption(1, 15, tvThreeMinute, tvFiveMinute, tvTenMinute, String.format("%s", "共15题"), "1");
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_room_type", timeText + courseName);
    }

    private void onFiveMinuteClick(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "时间点击");
        selectTimeOption(2, 30, tvFiveMinute, tvThreeMinute, tvTenMinute, String.format("%s", "共30题"), "2");
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_room_type", timeText + courseName);
    }

    private void onTenMinuteClick(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "时间点击");
        selectTimeOption(3, 50, tvTenMinute, tvThreeMinute, tvFiveMinute, "共50题", "3");
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_room_type", timeText + courseName);
    }

    /**
     * Runs on the background executor, so writing the bitmap stays off the UI thread and only the
     * share dialog is posted back. If saving yields an empty path, nothing is shown, not even the
     * failure toast.
     */
    private void shareScreenshot(final Bitmap shareBmp) {
        final String path = BitmapUtils.saveBitmap(this, shareBmp, 4);
        if (!TextUtils.isEmpty(path)) {
            final ShareContent shareContent = ShareUtils.createImageShare(path, "我在玩试题PK 加入一起战啊");
            runOnUiThread(() -> doShare(shareContent));
        }
    }

    /**
     * Parsed from the pkconfig preference in initUI. It stays null when that preference is empty,
     * and then the default counts and the layout's time labels are kept.
     */
    private ConfigVO config;

    /**
     * Highlights tvCourse1, resets tvCourse4 to a transparent background with dark text, and
     * retitles the screen using the current car type name.
     */
    private void selectCourse1() {
        courseType = 1;
        tvCourse1.setBackgroundResource(R.drawable.bg_pktime);
        tvCourse1.setTextColor(getResources().getColor(cn.branonex.drivingtest.R.color.font_blue));
        tvCourse4.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvCourse4.setTextColor(getResources().getColor(R.color.font_dark));
        tvTitle.setText(String.format("科一%sPK赛", AppFlags.getCarTypeName(getCommonPref().getCarType())));
        courseName = "科一";
    }

    private void selectCourse4() {
        courseType = 4;
        tvCourse4.setBackgroundResource(R.drawable.bg_pktime);
        tvCourse4.setTextColor(getResources().getColor(R.color.font_blue));
        tvCourse1.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvCourse1.setTextColor(getResources().getColor(R.color.font_dark));
        tvTitle.setText(String.format("科四%sPK赛", AppFlags.getCarTypeName(getCommonPref().getCarType())));
        courseName = "科四";
    }

    /**
     * The selected view is highlighted and the other two are cleared, so callers must pass all
     * three time views. The count text first takes the default, then config.quesitons[key]
     * replaces it when present; for example, key "2" mapped to 25 shows 共25题.
     */
    private void selectTimeOption(int timeType, int count, TextView selected, TextView unselected, TextView unselected1, String queCount, String key) {
        questionTimeType = timeType;
        selected.setBackgroundResource(R.drawable.bg_pktime);
        selected.setTextColor(getResources().getColor(cn.branonex.drivingtest.R.color.font_blue));
        unselected.setBackgroundColor(getResources().getColor(R.color.transparent));
        unselected.setTextColor(getResources().getColor(cn.branonex.drivingtest.R.color.font_dark));
        unselected1.setBackgroundColor(getResources().getColor(cn.branonex.drivingtest.R.color.transparent));
        unselected1.setTextColor(getResources().getColor(R.color.font_dark));
        tvQueCount.setText(queCount);
        if (config != null && config.quesitons != null) {
            tvQueCount.setText(String.format("共%s题", config.quesitons.get(key)));
        }
        // timeText is read last, from whatever text the selected label holds at this moment.
        timeText = selected.getText().toString().trim();
    }

    /**
     * Passes no extras, so the new screen takes all of its starting state from preferences.
     */
    public static void enter(Activity act) {
        act.startActivity(new Intent(act, CreateRoomActivity.class));
    }

    private void initUI() {
        String configStr = AppPrefs.getInstance().getString("pkconfig", "");
        if (!TextUtils.isEmpty(configStr)) {
            config = GsonHolder.getGson().fromJson(configStr, ConfigVO.class);
        }
        // A stored value other than 1 selects 科四. A time value other than 1 or 2 selects the third
        // option, so any stored number still yields a valid selection.
        courseType = AppPrefs.getInstance().getInt("pkcourse", 1);
        questionTimeType = AppPrefs.getInstance().getInt("pktime", 1);
        if (courseType == 1) {
            selectCourse1();
        } else {
            selectCourse4();
        }
        if (questionTimeType == 1) {
            selectTimeOption(1, 15, tvThreeMinute, tvFiveMinute, tvTenMinute, String.format("%s", "共15题"), "1");
        } else if (questionTimeType == 2) {
            selectTimeOption(2, 30, tvFiveMinute, tvThreeMinute, tvTenMinute, String.format("%s", "共30题"), "2");
        } else {
            selectTimeOption(3, 50, tvTenMinute, tvThreeMinute, tvFiveMinute, "共50题", "3");
        }
        // The time labels are overwritten from config.times after the selection above. Each value
        // is divided by 60 before the 分钟 suffix is added.
        if (config != null && config.times != null) {
            tvThreeMinute.setText(String.format("%s分钟", config.times.get("1") / 60));
            tvFiveMinute.setText(String.format("%s分钟", config.times.get("2") / 60));
            tvTenMinute.setText(String.format("%s分钟", config.times.get("3") / 60));
        }
    }

    /**
     * Skips the reconnect while the manager reports a connection, so repeated triggers from
     * onReconnecting and the -60003 message do not restart a live link.
     */
    private void reconnectIfNeeded() {
        if (!ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().reconnect();
        }
    }

    /**
     * The share sheet is shown only while the activity is not finishing, because the background
     * save may complete after the user has left. With null content, or once finishing, the 分享失败
     * toast appears instead.
     */
    private void doShare(final ShareContent shareDataSource) {
        if (shareDataSource != null && !isFinishing()) {
            mShareDelegate.show(null, null, null, null, shareDataSource, null, null);
        } else {
            ToastUtils2.show("分享失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createroom);
        ButterKnife.bind(this);
        // Registration is what lets onMessage receive packages. onDestroy undoes it before
        // unbinding the views.
        ConnectionManager.getInstance().register(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("创建房间");
        // initUI must follow ButterKnife.bind because it writes to the bound views, and it runs
        // before the listeners so that restoring a selection fires no tracking events.
        initUI();
        setClickListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ConnectionManager.getInstance().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * The loading dialog is dismissed for every message, including a null one.
     */
    @Override
    public void onMessage(DataPackage message) {
        dismissLoadingDialog();
        if ((message == null)) {
            return;
        }
        if (message.pk_cmd.contentEquals("Room::createRoom")) {
            try {
                message.parseData(BaseRoomStatusModel.class);
                BaseRoomStatusModel room = (BaseRoomStatusModel) message.parsedData;
                //跳转到pk房间
                if (room != null) {
                    PkGameStartActivity.enter(this, room, PkGameStartActivity.TYPE_CREATEROOM);
                    // The close broadcast is sent only when a room was actually parsed.
                    LocalBroadcastManager.getInstance(JKApplication.instance()).sendBroadcast(new Intent("action_close_enterandadd"));
                }
                // finish runs even when the parsed room is null. When parseData throws, finish is
                // skipped and the screen stays open.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((message.pk_cmd.contentEquals("-60003"))) {
            // A -60003 command leads only to a reconnect check; the screen stays as it is.
            reconnectIfNeeded();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the trimmed text of the selected time label, which is combined with courseName in the
     * tracking labels.
     */
    public String timeText;

    /**
     * Sends the current questionTimeType, courseType and the car type from AppPrefs. A created
     * room is handled in onMessage when a Room::createRoom package arrives.
     */
    public void onSureClick(View view) {
        EventTracker.trackEvent(JKApplication.getAppContext(), "685_pk_create_click", "创建房间");
        PKGameRoomManager.getInstance().createRoom(questionTimeType, courseType, AppPrefs.getInstance().getCarType(), new NetworkEvents.CommitCallback() {
            @Override
            public void onReconnecting() {
                // The user is asked to retry later, and a reconnect is started if the manager is
                // not connected.
                ToastUtils2.show("正在重连网络,请稍后重试");
                reconnectIfNeeded();
            }

            @Override
            public void onNetworkUnavailable() {
                ToastUtils2.show("请检查网络连接");
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void success() {

            }
        });
    }


    /**
     * Each lambda forwards to a private handler. onSureClick is not attached here.
     */
    public void setClickListener() {
        tvCourse1.setOnClickListener(view -> onCourse1Click(view));
        tvCourse4.setOnClickListener(view -> onCourse4Click(view));
        tvThreeMinute.setOnClickListener(view -> onThreeMinuteClick(view));
        tvFiveMinute.setOnClickListener(view -> onFiveMinuteClick(view));
        tvTenMinute.setOnClickListener(view -> onTenMinuteClick(view));
    }

    public void share() {
        // mShareDelegate is created on the first share and reused after that. doShare relies on it
        // being set before shareScreenshot runs.
        if (mShareDelegate == null) {
            this.mShareDelegate = new ShareHelper2(this);
        }
        ToastUtils2.show(getString(R.string.get_ready_to_share));

        // The view is captured on the UI thread, and only the finished bitmap is passed to the
        // background executor for saving.
        Bitmap bitmap = BitmapUtils.captureView(rlMain);
        BackgroundExecutor.getInstance().execute(() -> shareScreenshot(bitmap));
    }
}
