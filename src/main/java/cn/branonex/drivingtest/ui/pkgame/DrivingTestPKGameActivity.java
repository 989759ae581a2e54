/*
 * Runs the PK game home screen. It shows the user's avatar, name, badges and win/loss record, and
 * sends taps to the record, random-match, friend-room or login screens. While resumed, it is
 * registered with the shared ConnectionManager and opens the connection for logged-in users.
 * Server messages reach onMessage, which caches config, fills in the record, and reopens a waiting
 * room or a running game. A room key given to enter is kept in roomKey and used by enterPkRoom,
 * which runs from onNewIntent or on a "-60001" message. A login broadcast refreshes the views and
 * connects.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.manager.pk.PkRequestManager;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.model.pkgame.PkConnectionResponse;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.WinAndLossView;

import com.bumptech.glide.Glide;

/**
 * 驾考PK赛主界面
 */
public class DrivingTestPKGameActivity extends PKGameBaseActivity {

    @Bind(R.id.ivHead)
    ImageView ivHead;

    @Bind(R.id.tvName)
    TextView tvName;

    @Bind(R.id.winAndLossView)
    WinAndLossView winAndLossView;

    @Bind(R.id.llRandom)
    LinearLayout llRandom;

    @Bind(R.id.llFriendsPK)
    LinearLayout llFriendsPK;

    @Bind(R.id.ivHG)
    ImageView ivHg;
    @Bind(R.id.avatar_title)
    ImageView avatarTitle;
    /**
     * Intent extra name used by the second enter overload, by onCreate and by onNewIntent.
     */
    private static final String roomKeyExtra = "room_key";

    /**
     * Room to join once possible; null or empty means there is none. It is cleared on a joinRoom
     * reply, and when enterRoom reports success or failure.
     */
    private String roomKey;
    /**
     * Record taken from the last "Pk::OnOpen" stat. Both counts stay 0 until that message arrives,
     * and they are passed to the history and random-match screens.
     */
    private int winCount = 0;
    private int loseCount = 0;

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward, the
     * screens above it are closed, and it gets onNewIntent instead of a new copy being made. This
     * overload sets no extra, so roomKey becomes null there and enterPkRoom does nothing.
     */
    public static void enter(Activity activity) {
        Intent intent = new Intent(activity, DrivingTestPKGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }


    public static void enter(Activity activity, String roomKey) {
        Intent intent = new Intent(activity, DrivingTestPKGameActivity.class);
        intent.putExtra(roomKeyExtra, roomKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView so the ids exist, and must come before initUI, which
        // uses the bound views. The key is only stored here; joining happens later in enterPkRoom.
        setContentView(R.layout.activity_drivingtestpkgame);
        ButterKnife.bind(this);
        roomKey = getIntent().getStringExtra(roomKeyExtra);
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_historyrecord, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Closes the shared connection for the whole app, not just this screen's listener, before
        // the views are released.
        ConnectionManager.getInstance().disconnect();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(DataPackage message) {
        // The loading dialog is dismissed for every message, including null and unhandled
        // commands, which are otherwise ignored.
        dismissLoadingDialog();
        if (null == message) {
            return;
        }
        switch (message.pk_cmd) {
            case "Room::joinRoom":
                message.parseData(BaseRoomStatusModel.class);
                BaseRoomStatusModel model = (BaseRoomStatusModel) message.parsedData;
                // The key is cleared before launching, so a later "-60001" or onNewIntent will not
                // join the same room again.
                this.roomKey = "";
                if (model != null) {
                    PkGameStartActivity.enter(this, model, PkGameStartActivity.TYPE_ENTERROOM);
                }
                break;
            case "-60001":
                // This code makes enterPkRoom try again with the pending roomKey, if there is one.
                enterPkRoom();
                break;
            case "-60004":
            // Either of these codes closes this screen.
            case "-60006":
                finish();
                break;
            case "Pk::OnOpen":
                message.parseData(PkConnectionResponse.class);
                PkConnectionResponse response = (PkConnectionResponse) message.parsedData;

                int wait_refresh_time = response.wait_refresh_time;
                PkConnectionResponse.StatBean stat = response.stat;
                PkConnectionResponse.ConfigBean config = response.config;
                PkConnectionResponse.UserInfoBean userInfo = response.userInfo;
                BaseRoomStatusModel roomStatus = response.roomStatus;
                PKGameModel gameStatus = response.gameStatus;
                // Stored for other screens: the refresh wait, the config as JSON, and the current
                // room number when roomStatus carries room info.
                AppPrefs.getInstance().putInt("wait_refresh_time", wait_refresh_time);
                AppPrefs.getInstance().putString("pkconfig", GsonHolder.getGson().toJson(config));
                if (roomStatus != null) {
                    BaseRoomStatusModel.RoomInfoBean roomInfoBean = roomStatus.roomInfo;
                    if (roomInfoBean != null) {
                        AppPrefs.getInstance().putString("v750_pk_room_key", roomInfoBean.roomNo);
                    }

                }

                // winAndLossView is null after ButterKnife.unbind, hence the check. For win 5 and
                // lose 3, the view shows "5胜" and "3负".
                if (stat != null && winAndLossView != null) {
                    winCount = stat.win;
                    loseCount = stat.lose;
                    winAndLossView.setWinAndLoss(stat.win + "胜", stat.lose + "负");
                }

                if (userInfo != null) {
                    int status = userInfo.status;

                    // Status 2 with room info reopens the room screen, and status 3 with a game
                    // state reopens the exam. isRestart is set on the model before it is handed
                    // over. Any other status leaves the user here.
                    if (status == 2 && roomStatus != null &&
                            roomStatus.roomInfo != null) {
                        roomStatus.isRestart = true;
                        PkGameStartActivity.enter(this, roomStatus, PkGameStartActivity.TYPE_ENTERROOM);

                    } else if (status == 3 && gameStatus != null) {
                        gameStatus.isRestart = true;
                        PKGameExamActivity.enter(this, gameStatus);
                    }
                }


                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the key even when the new intent has none, then tries to join at once.
        roomKey = intent.getStringExtra(roomKeyExtra);
        enterPkRoom();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_historyrecord) {
            // The menu entry logs a history click, and when the user is logged out it logs a
            // second login event before going to login.
            EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "历史记录");
            if (LoginUtils.isLogin()) {
                PKHistoricalRecordActivity.enter(DrivingTestPKGameActivity.this, winCount, loseCount);
            } else {
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "登录");
                LoginUtils.toLogin(this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pairing this with the register in onResume means this screen gets onMessage only between
        // onResume and onPause.
        ConnectionManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registering before connecting means this screen is already a listener when a new
        // connection opens and "Pk::OnOpen" comes in.
        ConnectionManager.getInstance().register(this);
        ensurePkConnected();
        super.onResume();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the login broadcast to the filter so that doReceive hears it.
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null && "receiver_login_success".equals(intent.getAction())) {
            // After login, the screen shows the new user and opens the connection, which
            // ensurePkConnected skipped while the user was logged out.
            refreshUI();
            ensurePkConnected();
        }
    }


    private void initUI() {
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("驾考PK赛");

        // Head and record taps both open history when the user is logged in. The random and friend
        // handlers are public and are not attached here.
        ivHead.setOnClickListener(v -> {
            onHeadClick(v);
        });

        winAndLossView.setOnClickListener(v -> {
            onRecordClick(v);
        });

        refreshUI();
    }

    private void refreshUI() {
        UserInfo userInfo = getUserPref().getUserInfo();
        // Without user info, the views keep whatever they already show.
        if (userInfo == null) {
            return;
        }
        String avatar = ImageUrlBuilder.buildUrl(ImageUrlBuilder.TYPE_AVATAR, userInfo.getAvatar());
        ImageLoader2.displayImage(avatar, ivHead, true, true,
                R.drawable.exam_avatar_default, null);

        // An empty uid shows a blue login prompt in place of the nick.
        if (!TextUtils.isEmpty(userInfo.getUid())) {
            tvName.setText(userInfo.getNick());
            tvName.setTextColor(ContextCompat.getColor(this, R.color.font_dark));
        } else {
            tvName.setText("点击登录");
            tvName.setTextColor(ContextCompat.getColor(this, R.color.blue_normal));
        }
        if (LoginUtils.isLogin()) {
            // A VIP shows ivHg and hides avatarTitle. Other logged-in users see avatarTitle only
            // when the cached person-center JSON parses and has a valid avatar_icon.
            if (VipSubjectStageAgent.getInstance().isVip(-1)) {
                ivHg.setVisibility(View.VISIBLE);
                avatarTitle.setVisibility(View.GONE);
            } else {
                ivHg.setVisibility(View.GONE);
                PersonCenterUserInfo person = GsonHolder.getGson().fromJson(AppPrefs.getInstance().getString(PrefKeys.PERSON_CENTER_USER_INFO, ""), PersonCenterUserInfo.class);
                if (person != null && StringUtils.isValid(person.avatar_icon)) {
                    // skipMemoryCache makes Glide load the icon again instead of reusing an
                    // in-memory copy from an earlier refresh.
                    Glide.with(this)
                            .load(person.avatar_icon)
                            .skipMemoryCache(true)
                            .into(avatarTitle);
                    avatarTitle.setVisibility(View.VISIBLE);
                } else {
                    avatarTitle.setVisibility(View.GONE);
                }
            }
        } else {
            ivHg.setVisibility(View.GONE);
            avatarTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike onRecordClick, this logs only the login event and no record click.
     */
    private void onHeadClick(View v) {
        if (LoginUtils.isLogin()) {
            PKHistoricalRecordActivity.enter(DrivingTestPKGameActivity.this,
                    winCount, loseCount);
        } else {
            EventTracker.onEvent(JKApplication.getAppContext(),
                    "685_pk_home_click", "登录");
            LoginUtils.toLogin(DrivingTestPKGameActivity.this);
        }
    }

    private void onRecordClick(View v) {
        EventTracker.onEvent(JKApplication.getAppContext(),
                "685_pk_home_click", "战绩");

        if (LoginUtils.isLogin()) {
            PKHistoricalRecordActivity.enter(DrivingTestPKGameActivity.this,
                    winCount, loseCount);
        } else {
            EventTracker.onEvent(JKApplication.getAppContext(),
                    "685_pk_home_click", "登录");
            LoginUtils.toLogin(DrivingTestPKGameActivity.this);
        }

    }

    public void onRandomClick(View v) {
        EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "随机玩家");

        if (LoginUtils.isLogin()) {
            // showType is 1, or 4 when the saved last_tab_testing_index is 3. The network check
            // runs only for logged-in users. The total played is passed to the guide, for example
            // 5 wins + 3 losses = 8.
            int showType = 1;
            int select = AppPrefs.getInstance().getInt("last_tab_testing_index", 0);
            if (select == 3) {
                showType = 4;
            }

            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils2.show("请检查网络");
                return;
            }
            RandomGameGuideActivity.enter(this, showType, winCount + loseCount);
        } else {
            EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginUtils.toLogin(DrivingTestPKGameActivity.this);
        }
    }

    public void onFriendsPKClick(View v) {
        EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "好友PK");
        if (LoginUtils.isLogin()) {
            //好友PK
            PKGameCreateRoomActivity.enter(DrivingTestPKGameActivity.this);
        } else {
            EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginUtils.toLogin(DrivingTestPKGameActivity.this);
        }

    }

    /**
     * The key is cleared after success or failure, so each key gets one completed attempt. On
     * reconnecting or no network the key is kept, so "-60001" or onNewIntent can retry.
     */
    private void enterPkRoom() {
        // Nothing happens, and the key is kept, when the key is null or empty or the user is
        // logged out.
        if (!TextUtils.isEmpty(roomKey) && LoginUtils.isLogin()) {
            PKGameRoomManager.getInstance().enterRoom(roomKey, new PkRequestManager.CommitCallback() {
                @Override
                public void onFailure() {
                    roomKey = "";
                }

                @Override
                public void onReconnecting() {
                }

                @Override
                public void onNetworkUnavailable() {
                }

                @Override
                public void success() {
                    roomKey = "";
                }
            });
        }
    }


    private void ensurePkConnected() {
        // Connects only for a logged-in user, and only when the manager is not already connected,
        // so resuming does not start a second connect.
        if (LoginUtils.isLogin()) {
            if (!ConnectionManager.getInstance().isConnected()) {
                ConnectionManager.getInstance().connect();
            }
        }
    }
}
