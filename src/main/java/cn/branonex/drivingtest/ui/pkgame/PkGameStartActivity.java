/*
 * Runs the waiting room of a PK match: it shows the room number, question count and joined
 * members, lets the owner start the game, and lets anyone share the room or leave it. The room
 * model and a create/enter type arrive as intent extras written by enter, and the owner is found
 * by comparing the room owner with the stored user id. Server messages reach onMessage through the
 * ConnectionManager registration; they edit the shared members list, close the screen, or hand off
 * to the guide or exam screen. A RoomStatusTimer keeps polling room status, and pollCount counts
 * the polls since the last message so that a silent server ends in a disconnect. Back press opens
 * an exit dialog whose negative button leaves or dismisses the room.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.manager.connection.NetworkEvents;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.BaseRoomStatusModel;
import cn.branonex.drivingtest.model.pkgame.ConfigVO;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.model.pkgame.PkMemberModel;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PkGameStartActivity extends PKGameBaseActivity implements View.OnClickListener, ISimpleDialogListener {

    /**
     * Request code of the exit dialog shown on back press; onNegativeButtonClicked matches on it
     * to leave or dismiss the room.
     */
    public static final int DIALOG_EXITROOM = 3;

    /**
     * Views of the list header, looked up in onCreate from the inflated header layout rather than
     * bound by ButterKnife, so they are null until then.
     */
    TextView titleView;
    TextView questionCountView;
    TextView roomPwdView;
    TextView shareWechatView;

    TextView shareQqView;
    TextView copyLinkView;
    TextView friendsCountView;
    LinearLayout waitFriendsLayout;

    /**
     * Values of roomType: 1 gives owner controls with a start button enabled once someone joins, 2
     * gives the waiting text for a member.
     */
    public static final int TYPE_CREATEROOM = 1;
    public static final int TYPE_ENTERROOM = 2;

    /**
     * Intent extra keys written by enter and read in onCreate.
     */
    private static final String extraType = "extra_type";
    private static final String extraRoom = "extra_room";

    /**
     * Runs pollRoomStatus again and again; cancelled in onDestroy.
     */
    private RoomStatusTimer pollTimer;
    /**
     * May be switched to TYPE_CREATEROOM in onCreate when the current user owns the room, whatever
     * the intent said.
     */
    private int roomType;

    private PkMemberAdapter adapter;
    /**
     * Room as passed in the intent; after onCreate only its roomInfo is read, while the live
     * member list is kept in members.
     */
    private BaseRoomStatusModel roomModel;
    /**
     * Question-count overrides parsed from the pkconfig preference; null when that preference is
     * empty, and initView then keeps its fixed counts.
     */
    private ConfigVO config;

    @Bind(R.id.tvStartPK)
    TextView tvStartPK;

    @Bind(R.id.listView)
    ListView listView;
    /**
     * Members shown in the list, seeded from the intent's room and then edited by join and exit
     * broadcasts; the adapter is handed this same list.
     */
    private List<PkMemberModel> members = new ArrayList<>();
    /**
     * Polls made since the last room message; onMessage sets it back to 0 and pollRoomStatus acts
     * when it reaches 11.
     */
    private int pollCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so room messages reach onMessage; onDestroy and the game-start branch
        // unregister it.
        ConnectionManager.getInstance().register(this);
        setContentView(R.layout.activity_pkgramestart);
        ButterKnife.bind(this);
        EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_click", "进入房间");
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("驾考PK赛");
        String data = AppPrefs.getCommonPref().getString("pkconfig", "");
        if (!TextUtils.isEmpty(data)) {
            config = GsonHolder.getGson().fromJson(data, ConfigVO.class);
        }
        pollTimer = new RoomStatusTimer();
        roomModel = getIntent().getParcelableExtra(extraRoom);
        // Falls back to TYPE_CREATEROOM when the extra is absent.
        roomType = getIntent().getIntExtra(extraType, TYPE_CREATEROOM);
        // The owner check overrides the passed type, so an owner who comes back through an
        // enter-type intent still gets the start button and the dismiss-on-exit choice.
        if (roomModel.roomInfo != null &&
                !TextUtils.isEmpty(roomModel.roomInfo.owner) &&
                roomModel.roomInfo.owner.equals(AppPrefs.getUserPref().getUid())) {
            roomType = TYPE_CREATEROOM;
        }
        if (roomType == TYPE_CREATEROOM) {
            setTitle(getMyTitle());
        }
        // Inflated with listView as parent only for its layout params, then added as a header; it
        // is added before setAdapter below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_startpkheadview, listView, false);
        titleView = headerView.findViewById(R.id.tvTitle);
        questionCountView = headerView.findViewById(R.id.tvQueCount);
        roomPwdView = headerView.findViewById(R.id.tvRoomPwd);
        shareWechatView = headerView.findViewById(R.id.share_to_wechat);
        shareQqView = headerView.findViewById(R.id.share_to_qq);
        copyLinkView = headerView.findViewById(R.id.share_to_copylink);
        friendsCountView = headerView.findViewById(R.id.tvFriendsCountEnter);
        waitFriendsLayout = headerView.findViewById(R.id.llWaitFriends);
        listView.addHeaderView(headerView);
        // Copies the intent's members into this activity's own list, so adding and removing here
        // leaves the list in roomModel.members as it was.
        members.addAll(roomModel.members);
        adapter = new PkMemberAdapter(this);
        listView.setAdapter(adapter);
        adapter.setMembers(members);
        shareWechatView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        copyLinkView.setOnClickListener(this);
        tvStartPK.setOnClickListener(this);
        if (roomModel != null) {
            if (roomModel.isRestart) {
                ToastUtils2.show("你已重新加入房间 准备PK吧");
            }
        }
        // The timer runs pollRoomStatus; pollCount starts at 1 to count this first scheduled poll.
        pollTimer.setTask(() -> pollRoomStatus());
        pollTimer.schedule();
        pollCount = 1;
        initView();
    }

    /**
     * Sends one status request, schedules the next poll, then counts it. Starting from 1 in
     * onCreate with no messages in between, the tenth call raises pollCount to 11. Each status
     * reply resets the count to 0, so as long as replies keep arriving it never gets that far.
     */
    private void pollRoomStatus() {
        PKGameRoomManager.getInstance().getRoomStatus(roomModel.roomInfo.roomNo);
        schedulePoll();
        pollCount++;
        // Too many polls without any room message: drop the connection and leave
        if (pollCount == 11) {
            ConnectionManager.getInstance().disconnect();
            ToastUtils2.show("你已服务器断开连接了");
            DrivingTestPKGameActivity.enter(this);
        }
    }

    /**
     * Shared by the poll loop and by onMessage, which asks for the next poll after a room event.
     */
    private void schedulePoll() {
        if (pollTimer != null) {
            pollTimer.schedule();
        }
    }

    @Override
    protected void onDestroy() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        ConnectionManager.getInstance().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Pushes the edited members list to the adapter, then updates the joined-count text and the
     * start button.
     */
    private void refreshMembers() {
        adapter.setMembers(members);
        refreshUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ensureSocketConnected();
    }

    /**
     * Starts this screen with the room and type as extras. CLEAR_TOP with SINGLE_TOP drops
     * activities above an existing instance and reuses that instance, which receives the intent in
     * onNewIntent.
     */
    public static void enter(Activity context, BaseRoomStatusModel model, int type) {
        Intent intent = new Intent(context, PkGameStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(extraRoom, model);
        intent.putExtra(extraType, type);
        context.startActivity(intent);
    }

    /**
     * Fills the header once from the room info and returns early, leaving the layout defaults,
     * when roomInfo is null. The owner sees the room number and the joined count; a member sees
     * the course title, the question count and a disabled button naming the owner.
     */
    private void initView() {
        if (roomModel.roomInfo == null) {
            return;
        }
        roomPwdView.setText(String.format("房间密码: %s", roomModel.roomInfo.roomNo));
        if (roomType == TYPE_CREATEROOM) {
            titleView.setVisibility(View.GONE);
            questionCountView.setVisibility(View.GONE);
            tvStartPK.setVisibility(View.VISIBLE);
            // Start stays disabled until at least one other member is listed; refreshUI repeats
            // this check on every member change.
            if (members.size() == 0) {
                friendsCountView.setText("等待好友加入");
                waitFriendsLayout.setVisibility(View.VISIBLE);
                tvStartPK.setEnabled(false);
            } else {
                waitFriendsLayout.setVisibility(View.GONE);
                friendsCountView.setText(String.format("%s位好友已加入", members.size()));
                tvStartPK.setEnabled(true);
            }
        } else {
            String start = "等待房主开始PK";
            // Course 4 picks the subject-four title and any other course the subject-one title;
            // the car type name comes from the common preferences.
            titleView.setText(roomModel.roomInfo.course == 4 ? String.format("科四%sPK赛", AppFlags.getCarTypeName(getCommonPref().getCarType())) : String.format("科一%sPK赛", AppFlags.getCarTypeName(getCommonPref().getCarType())));
            titleView.setVisibility(View.VISIBLE);
            // Default count, kept for timeType values other than 1 to 3.
            questionCountView.setText(String.format("%s", "共15题"));
            // Each time type sets a fixed count and then lets config.quesitons, keyed by the type
            // as a string, replace it: for example timeType 2 with a map entry "2" -> 40 shows
            // 共40题 instead of 共30题.
            if (roomModel.roomInfo.timeType == 1) {
                if (config != null) {
                    Map<?, ?> questionCounts = config.quesitons;
                    if (questionCounts != null) {
                        questionCountView.setText(String.format("共%s题", questionCounts.get("1")));
                    }
                }
            } else if (roomModel.roomInfo.timeType == 2) {
                questionCountView.setText(String.format("%s", "共30题"));
                if (config != null) {
                    Map<?, ?> questionCounts = config.quesitons;
                    if (questionCounts != null) {
                        questionCountView.setText(String.format("共%s题", questionCounts.get("2")));
                    }
                }
            } else if (roomModel.roomInfo.timeType == 3) {
                questionCountView.setText(String.format("%s", "共50题"));
                if (config != null) {
                    Map<?, ?> questionCounts = config.quesitons;
                    if (questionCounts != null) {
                        questionCountView.setText(String.format("共%s题", questionCounts.get("3")));
                    }
                }
            }
            questionCountView.setVisibility(View.VISIBLE);
            tvStartPK.setVisibility(View.VISIBLE);
            // Members cannot start the game; for them the button only carries the waiting text.
            tvStartPK.setEnabled(false);
            if (members.size() > 0) {
                // Finds the owner's name by matching member id to roomInfo.owner; with no match
                // the generic waiting text stays.
                for (PkMemberModel model : members) {
                    if (!TextUtils.isEmpty(model.id) && model.id.equals(roomModel.roomInfo.owner)) {
                        start = "等待房主【" + model.name + "】开始PK";
                        break;
                    }
                }
            }
            tvStartPK.setText(start);
            waitFriendsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For owners, toggles the waiting layout and the start button by member count; for members
     * only the joined-count text changes.
     */
    private void refreshUI() {
        if (roomType == TYPE_CREATEROOM) {
            if (members.size() == 0) {
                friendsCountView.setText("等待好友加入");
                waitFriendsLayout.setVisibility(View.VISIBLE);
                tvStartPK.setEnabled(false);
            } else {
                waitFriendsLayout.setVisibility(View.GONE);
                friendsCountView.setText(String.format("%s位好友已加入", members.size()));
                tvStartPK.setEnabled(true);
            }
        } else if (roomType == TYPE_ENTERROOM) {
            friendsCountView.setText(String.format("%s位好友已加入", members.size()));
        }
    }

    @Override
    public void onMessage(DataPackage dataPackage) {
        dismissLoadingDialog();
        String command = dataPackage.pk_cmd;
        if (command.contentEquals("Room::joinRoom::broadcast")) {
            pollCount = 0;
            schedulePoll();
            // parseData stores its result in parsedData, which is read back and cast on the next
            // line.
            dataPackage.parseData(PkMemberModel.class);
            PkMemberModel roomUserVO = (PkMemberModel) dataPackage.parsedData;
            if (roomUserVO != null) {
                // Removes every entry with the same id before appending, so a member who rejoins
                // appears once, at the end; Iterator.remove avoids a
                // ConcurrentModificationException while looping.
                Iterator<PkMemberModel> memberModelIterator = members.iterator();
                while (memberModelIterator.hasNext()) {
                    if (memberModelIterator.next().id.contentEquals(roomUserVO.id)) {
                        memberModelIterator.remove();
                    }
                }
                members.add(roomUserVO);
            }
            refreshMembers();
        } else if (command.contentEquals("Room::exitRoom::broadcast")) {
            pollCount = 0;
            schedulePoll();
            dataPackage.parseData(PkMemberModel.class);
            PkMemberModel roomUserVO = (PkMemberModel) dataPackage.parsedData;
            // The members list and the UI change only when the payload parsed.
            if (roomUserVO != null) {
                ToastUtils2.show(roomUserVO.name + "离开了房间");
                Iterator<PkMemberModel> memberModelIterator = members.iterator();
                while (memberModelIterator.hasNext()) {
                    if (memberModelIterator.next().id.contentEquals(roomUserVO.id)) {
                        memberModelIterator.remove();
                    }
                }
                refreshMembers();
            }
        } else if (command.contentEquals("Room::dismissRoom")) {
            pollCount = 0;
            finish();
        } else if (command.contentEquals("Room::dismissRoom::broadcast")) {
            pollCount = 0;
            ToastUtils2.show("房主解散房间");
            finish();
        } else if (command.contentEquals("Room::exitRoom")) {
            pollCount = 0;
            finish();
        } else if (command.contentEquals("Room::dismissRoom::broadcast")) {
            pollCount = 0;
            ToastUtils2.show("超时,自动解散房间");
            finish();
        } else if (command.contentEquals("Room::startGame::broadcast") ||
                command.contentEquals("Game::startGame")) {
            pollCount = 0;
            schedulePoll();
            dataPackage.parseData(PKGameModel.class);
            PKGameModel model = (PKGameModel) dataPackage.parsedData;
            if (model != null) {
                // Unregisters before launching the guide so no further messages reach this
                // finishing activity; is_createroom tells the next screen whether this user owns
                // the room.
                ConnectionManager.getInstance().unregister(this);
                if (roomType == TYPE_CREATEROOM) {
                    model.is_createroom = 1;
                } else {
                    model.is_createroom = 0;
                }
                PKGameGuideActivity.enter(PkGameStartActivity.this, model);
                finish();
            }
        } else if (dataPackage.pk_cmd.contentEquals("-60003")) {
            // On this code the socket is reconnected if it is down.
            ensureSocketConnected();
        } else if (dataPackage.pk_cmd.contentEquals("Room::RoomStatus")) {
            // A status reply resets pollCount, which keeps the poll loop from reaching its
            // disconnect limit.
            pollCount = 0;
            dataPackage.parseData(BaseRoomStatusModel.class);
            BaseRoomStatusModel model = (BaseRoomStatusModel) dataPackage.parsedData;
            if (model != null) {
                if (model.roomInfo != null) {
                    if (model.members != null) {
                        try {
                            int roomStatus = model.roomInfo.status;
                            int memberCount = model.members.size();
                            if (friendsCountView != null) {
                                // The count leaves out one entry: three members show 2 friends;
                                // with one member or none the text is left as it was.
                                if (memberCount - 1 > 0) {
                                    friendsCountView.setText(String.format("%s位好友已加入", memberCount - 1));
                                }
                            }
                            // Status 3 closes the screen and status 2 reports the game as over for
                            // this room; other statuses change nothing.
                            if (roomStatus == 3) {
                                ToastUtils2.show("房间已关闭");
                                finish();
                            } else if (roomStatus == 2) {
                                PKGameRoomManager.getInstance().gameIsOver(model.roomInfo.roomNo);
                            }
                        } catch (Exception ignord) {
                            ignord.printStackTrace();
                        }
                    }
                }
            }
        } else if (dataPackage.pk_cmd.contentEquals("Game::getGameStatus")) {
            // Game status goes straight to the exam screen, skipping the guide, with the same
            // is_createroom flag.
            dataPackage.parseData(PKGameModel.class);
            PKGameModel model = (PKGameModel) dataPackage.parsedData;
            if (model != null) {
                if (roomType == TYPE_CREATEROOM) {
                    model.is_createroom = 1;
                } else {
                    model.is_createroom = 0;
                }
                PKGameExamActivity.enter(this, model);
                finish();
            }
        }
    }

    /**
     * Calls connect only when isConnected reports false.
     */
    private void ensureSocketConnected() {
        if (!ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().connect();
        }
    }

    /**
     * Builds the invite text from the room number, the user's nickname, the match title and
     * ShareUtils.APP_URL; when the room has no number a fixed default number is used. Both
     * copy-link and QQ use it.
     */
    private String buildShareText() {
        String roomNo = "1234";
        if (roomModel != null && roomModel.roomInfo != null) {
            if (!TextUtils.isEmpty(roomModel.roomInfo.roomNo)) {
                roomNo = roomModel.roomInfo.roomNo;
            }
        }
        String app = ShareUtils.APP_URL;
        return "房间密码：" + roomNo + "\n" + this.getName() + "邀你来挑战："+getMyTitle() + "\n点此下载或打开APP " + app + "\n也可复制本信息，打开<示例学车>进入PK赛";
    }

    /**
     * Course 4 gives the subject-four title; any other course, or a missing room or room info,
     * gives the subject-one title.
     */
    public String getMyTitle() {
        if (roomModel != null && roomModel.roomInfo != null && roomModel.roomInfo.course == 4) {
            return "科四" + AppFlags.getCarTypeName(getCommonPref().getCarType()) + "PK赛";
        }
        return "科一" + AppFlags.getCarTypeName(getCommonPref().getCarType()) + "PK赛";
    }

    /**
     * Returns the nickname from the stored user info, or an empty string when none is stored, so
     * the invite text then begins directly with the challenge wording.
     */
    public String getName() {
        UserInfo info = getUserPref().getUserInfo();
        if (info != null ) {
            return info.getNick();
        }
        return "";
    }

    /**
     * Sends the text as plain text straight to the QQ app's share activity; when that app is
     * missing startActivity throws, and the toast reports it.
     */
    public void shareToQQ(String pkTitle) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, pkTitle);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show("未安装QQ");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(getString(R.string.warm_tips))
                    .setMessage("PK即将开始, 确认退出吗？")
                    .setPositiveButtonText("继续比赛")
                    .setNegativeButtonText("我要退出")
                    .setRequestCode(DIALOG_EXITROOM)
                    .show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ShareChannel shareChannel = null;
        boolean share = false;
        switch (v.getId()) {
            case R.id.tvStartPK: {
                // Only reconnecting and network-unavailable get a toast; failure and success stay
                // silent here.
                PKGameRoomManager.getInstance().startGame(roomModel.roomInfo.roomNo, new NetworkEvents.SendCallback() {
                    @Override
                    public void onReconnecting() {
                        ToastUtils2.show("正在重连网络,请稍后重试");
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
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_click", "开始游戏");
            }
            break;
            case R.id.share_to_wechat: {
                shareChannel = ShareChannel.Wechat;
                share = true;
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_share_click", "微信");
            }
            break;
            case R.id.share_to_copylink: {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the whole invite text, not only the room number.
                ClipData clipData = ClipData.newPlainText(null, buildShareText());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils2.show("复制房号成功");
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_share_click", "复制房号");
            }
            break;
            case R.id.share_to_qq: {
                shareChannel = ShareChannel.QQ;
                shareToQQ(buildShareText());
                EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_share_click", "QQ");
            }
            break;
        }
        // Builds the room share payload from room number, nickname and title for the chosen
        // channel.
        if (share) {
            String name = getName();
            ShareHelper2.share(this, shareChannel, ShareUtils.buildPkRoomShare(roomModel.roomInfo.roomNo, name, getMyTitle()), null);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        switch (requestCode) {
            case DIALOG_EXITROOM: {
                if (roomType == TYPE_ENTERROOM) {
                    EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_click", "退出房间");
                    PKGameRoomManager.getInstance().exitRoom(roomModel.roomInfo.roomNo);
                    finish();
                } else if (roomType == TYPE_CREATEROOM) {
                    EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_click", "解散房间");
                    PKGameRoomManager.getInstance().deleteRoom(roomModel.roomInfo.roomNo);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
