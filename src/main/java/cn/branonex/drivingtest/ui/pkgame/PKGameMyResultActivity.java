/*
 * Shows the player's own score while waiting for the other players of a PK quiz, then hands over
 * to the final result screen. enter passes the game as JSON, onCreate parses it into gameModel,
 * and each server command handled by onMessage replaces or patches that model, re-renders it
 * through refreshResultView and moves on once a winner is set or no opponent is still answering.
 * Outside robot mode an IdleTimer polls the room through onIdleTimeout and counts silent ticks in
 * idleTickCount, which each of the four handled commands resets. When a robot joins,
 * refreshRobotData and setWinner decide the result locally. Back opens a confirm dialog whose
 * negative button leaves the room.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.MemberItemVO;
import cn.branonex.drivingtest.model.pkgame.PKGameExamCallback;
import cn.branonex.drivingtest.model.pkgame.PKGameModel;
import cn.branonex.drivingtest.model.pkgame.PKGameRoomManager;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LQRNineGridImageView;
import cn.branonex.drivingtest.widget.NineGridAdapter;
import cn.branonex.drivingtest.widget.ResultView;
import cn.branonex.drivingtest.widget.VSView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PKGameMyResultActivity extends BaseActionBarActivity implements PKGameExamCallback, ISimpleDialogListener {
    @Bind(R.id.ivHead)
    ImageView ivHead;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.ivOtherHead)
    ImageView ivOtherHead;
    @Bind(R.id.tvOtherName)
    TextView tvOtherName;
    @Bind(R.id.resultView)
    ResultView resultView;
    @Bind(R.id.tvWarn)
    TextView tvWarn;
    @Bind(R.id.vsView)
    VSView vsView;
    @Bind(R.id.lqrNineGridImageView)
    LQRNineGridImageView lqrNineGridImageView;

    /**
     * Kept so onDestroy can dismiss the exit dialog if it is still showing.
     */
    private DialogFragment resultDialog;

    /**
     * Intent key for the game model serialized as JSON by enter and parsed by onCreate.
     */
    public static final String EXTRA_PKGAMEMODEL = "extra_pkgamemodel";
    public static final String EXTRA_ISROBOT = "extra_isrobot";

    /**
     * Shared game state read by every refresh method; onMessage replaces it, while
     * refreshRobotData and setWinner change it in place.
     */
    PKGameModel gameModel;
    private boolean isRobotMode;
    /**
     * Request code of the exit dialog; onNegativeButtonClicked acts only when it receives this
     * value.
     */
    public static final int DIALOG_EXITROOM = -200004;
    /**
     * Null in robot mode, so every use checks for null first.
     */
    private IdleTimer timer;
    /**
     * Number of idle timeouts since the last handled message; onIdleTimeout disconnects when it
     * reaches 11.
     */
    private int idleTickCount = 0;

    // 为-1时表示还么有开奖
    int unfinishedOpponents = -1;

    /**
     * Shows the own avatar and nick from the stored user info, then the opponents: one face for a
     * two-player room, a nine-grid of avatars for larger rooms.
     */
    private void refreshHeadAndMembers() {
        UserInfo model = getUserPref().getCurrentUserInfo();
        if (model != null) {
            ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR
                    , model.getAvatar()), this.ivHead, true, true, R.drawable.pk_avatar_default, null);
            this.tvName.setText(model.getNick());
        }
        // With no members nothing on the opponent side is changed, so the layout's initial views
        // stay as they are.
        if (gameModel != null && gameModel.members != null && gameModel.members.size() > 0) {
            if (gameModel.members.size() <= 2) {
                for (MemberItemVO member : gameModel.members) {
                    // Any member whose id is empty or equals the local uid is skipped; if several
                    // members pass, the last one written is the one shown.
                    if (!TextUtils.isEmpty(member.id) && !member.id.equals(AppPrefs.getInstance().getUid())) {
                        ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR
                                , member.avatar), this.ivOtherHead, true, true, R.drawable.pk_avatar_default, null);
                        this.tvOtherName.setText(member.name);
                    }
                }
                ivOtherHead.setVisibility(View.VISIBLE);
                lqrNineGridImageView.setVisibility(View.GONE);
            } else {
                // Rooms of three or more collect the avatar of every other member for the grid.
                List<String> mAvatars = new ArrayList<>();
                for (MemberItemVO member : gameModel.members) {
                    if (!TextUtils.isEmpty(member.id) && !member.id.equals(AppPrefs.getInstance().getUid())) {
                        mAvatars.add(member.avatar);
                    }
                }
                // For example three other members give the label "3位好友".
                String total = String.format("%s位好友", mAvatars.size());
                tvOtherName.setText(total);
                this.lqrNineGridImageView.setImagesData(mAvatars);
                ivOtherHead.setVisibility(View.GONE);
                lqrNineGridImageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fills the score panel with the own right count, accuracy and time, counts opponents still
     * answering, and stores that count in unfinishedOpponents for onMessage.
     */
    private void refreshResultView(boolean ani) {
        vsView.setTextSize(18);
        // Defaults to 1 so the accuracy can still be computed when the model or its question list
        // is missing.
        int total = 1;
        if (gameModel != null && gameModel.questions != null) {
            total = gameModel.questions.size();
        }
        int stillAnswering = 0;
        unfinishedOpponents = -1;
        if (gameModel != null && gameModel.members != null && gameModel.members.size() > 0) {
            MemberItemVO me = null;
            for (MemberItemVO member : gameModel.members) {
                // Finds the own entry by the local uid; if none matches, the score panel is left
                // unchanged.
                if (member.id.contentEquals(AppPrefs.getInstance().getUid())) {
                    me = member;
                    break;
                }
            }
            if (me != null) {
                int right = me.right;
                long used_time = me.getUsed_time();
                // Times under a minute read like "45秒"; 75 seconds goes through DateUtils3 with
                // the pattern "m分s秒".
                String utStr = (used_time < 60 ? used_time + "秒" : DateUtils3.formatDuration(used_time, "m分s秒"));
                // Accuracy and its percentage: 8 right out of 10 questions gives 0.8 and "80%".
                // The time bar uses used_time divided by the game timeout.
                float ord = right * 1f / total;
                float ordTime = (used_time * 1f / gameModel.timeout);
                resultView.showResult("我的成绩", right + "", ord, "",
                        ((int) (ord * 100)) + "%", ord, "", utStr, ordTime, "", 0, ani);
            }

            // Both branches count the same members: those with a non-empty id other than the local
            // uid whose isFinsh is 0.
            if (gameModel.members.size() <= 2) {
                for (MemberItemVO member : gameModel.members) {
                    if (!TextUtils.isEmpty(member.id) && !member.id.equals(AppPrefs.getInstance().getUid()) && member.isFinsh == 0) {
                        stillAnswering++;
                    }
                }
            } else {
                for (MemberItemVO member : gameModel.members) {
                    if (!TextUtils.isEmpty(member.id) && !member.id.equals(AppPrefs.getInstance().getUid()) && member.isFinsh == 0) {
                        stillAnswering++;
                    }
                }
            }
        }
        // With no members the loop never runs, so this stores 0, which onMessage treats as
        // everyone finished.
        unfinishedOpponents = stillAnswering;
        // The count is shown in blue markup, for example "2位好友仍在答题".
        tvWarn.setText(Html.fromHtml("<font color='#0094f1'>" + stillAnswering + "</font>位好友仍在答题"));
    }

    /**
     * Opens this screen with the game model as a JSON string and the robot flag, which onCreate
     * reads back.
     */
    public static void enter(Activity fromContext, String modelJson, boolean hasRobot) {
        Intent intent = new Intent(fromContext, PKGameMyResultActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this activity in the task
        // rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_PKGAMEMODEL, modelJson);
        intent.putExtra(EXTRA_ISROBOT, hasRobot);
        fromContext.startActivity(intent);
    }

    /**
     * The grid adapter loads each path as an avatar URL with the default avatar placeholder. It is
     * set before refreshHeadAndMembers, so the avatars handed to the grid are drawn through it.
     */
    private void initUI() {
        NineGridAdapter<String> mNineGridAdapter = new NineGridAdapter<String>() {
            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String path) {
                ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, path), imageView, true, true, R.drawable.pk_avatar_default, null);
            }
        };

        lqrNineGridImageView.setAdapter(mNineGridAdapter);

        refreshHeadAndMembers();
        refreshResultView(false);
    }

    /**
     * Runs on each idle timeout: asks the room manager about the room, restarts the timer and
     * counts the tick. Starting at 1 from onCreate, ten timeouts with no message bring the count
     * to 11.
     */
    private void onIdleTimeout() {
        PKGameRoomManager.getInstance().gameIsOver(gameModel.roomNo);
        if (this.timer != null) {
            this.timer.start();
            idleTickCount += 1;
        }
        // 多次等待无响应，断开连接并返回
        if (idleTickCount == 11) {
            ConnectionManager.getInstance().disconnect();
            ToastUtils2.showShort("你已服务器断开连接了");
            DrivingTestPKGameActivity.enter(PKGameMyResultActivity.this);
        }
    }

    /**
     * super is not called, so back never closes the screen directly: "继续比赛" does nothing and
     * "我要退出" exits through onNegativeButtonClicked. If showing the dialog throws, the exception is
     * printed and the press is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            resultDialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("确定要退出游戏吗？").setPositiveButtonText("继续比赛").setNegativeButtonText("我要退出")
                    .setTitle("温馨提示")
                    .setRequestCode(DIALOG_EXITROOM)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are bound before the model is read, because initUI and every message handler write
     * into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgamemyresult);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考PK赛");

        isRobotMode = getIntent().getBooleanExtra(EXTRA_ISROBOT, false);
        String dataJson = getIntent().getStringExtra(EXTRA_PKGAMEMODEL);
        // The JSON from enter becomes the shared gameModel.
        PKGameModel model = GsonHolder.getGson().fromJson(dataJson, PKGameModel.class);
        gameModel = model;
        // Registers this activity for server messages delivered to onMessage; onDestroy
        // unregisters it.
        ConnectionManager.getInstance().register(this);

        // Only non-robot games poll the server, so in robot mode timer stays null.
        if (!isRobotMode) {
            timer = new IdleTimer();
            timer.setListener(() -> onIdleTimeout());
            timer.start();
            idleTickCount = 1;
        }
        initUI();
    }

    /**
     * Dismisses the dialog and stops polling, then unregisters from ConnectionManager before the
     * views are unbound and nulled.
     */
    @Override
    protected void onDestroy() {
        try {
            if (resultDialog != null) {
                resultDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timer != null) {
            timer.stop();
        }
        ConnectionManager.getInstance().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Dispatches on pk_cmd; each known command resets idleTickCount, and unknown commands are
     * ignored.
     */
    @Override
    public void onMessage(DataPackage dataPackage) {
        // Status broadcasts and answer submissions both carry a full game model.
        if (dataPackage.pk_cmd.contentEquals("Game::gameStatus::broadcast")
                || dataPackage.pk_cmd.contentEquals("Question::submit")) {
            //游戏状态更新(答题提交返回数据)
            idleTickCount = 0;
            // The local gameModel is declared further down, so this reads the field, still the
            // model from before this message.
            if (gameModel != null && gameModel.isRobot == 0) {
                if (this.timer != null) {
                    this.timer.start();
                    idleTickCount = 1;
                }
            }

            // The parsed model replaces the field only when parsing yields one; a null result
            // leaves the old model and screen as they were.
            dataPackage.parseData(PKGameModel.class);
            PKGameModel gameModel = (PKGameModel) dataPackage.parsedData;
            if (gameModel != null) {
                this.gameModel = gameModel;
                refreshResultView(false);
                // Moves to the final result either when the server names a winner or when
                // refreshResultView counted no opponent still answering.
                if (gameModel.winner != null) {
                    PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                    finish();
                } else if (unfinishedOpponents == 0) {
                    PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                    finish();
                }
            }
        } else if (dataPackage.pk_cmd.contentEquals("Game::Over::broadcast")) {
            // A game-over broadcast resets the count without restarting the timer and moves on
            // only when a winner is set.
            idleTickCount = 0;
            //游戏结束
            dataPackage.parseData(PKGameModel.class);
            PKGameModel gameModel = (PKGameModel) dataPackage.parsedData;
            if (gameModel != null) {
                this.gameModel = gameModel;
                refreshResultView(false);

                if (gameModel.winner != null) {
                    PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                    finish();
                }
            }
        } else if (dataPackage.pk_cmd.contentEquals("30003")) {
            // This command carries one member, handled as the robot joining, so polling stops and
            // the result is decided locally.
            idleTickCount = 0;
            //加入机器人
            if (timer != null) {
                timer.stop();
            }
            // The member is merged into the existing model rather than replacing it.
            dataPackage.parseData(MemberItemVO.class);
            refreshRobotData((MemberItemVO) dataPackage.parsedData);

            refreshResultView(false);
            // setWinner fills gameModel.winner only once both sides have answered every question,
            // so the check below may still find no winner.
            setWinner();
            if (gameModel != null && gameModel.winner != null) {
                PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                finish();
            }
        } else if (dataPackage.pk_cmd.contentEquals("Game::getGameStatus")) {
            // Handled like a status broadcast, but without restarting the timer.
            idleTickCount = 0;
            //获取游戏信息
            dataPackage.parseData(PKGameModel.class);
            PKGameModel gameModel = (PKGameModel) dataPackage.parsedData;
            if (gameModel != null) {
                this.gameModel = gameModel;
                refreshResultView(false);
                if (gameModel.winner != null) {
                    PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                    finish();
                } else if (unfinishedOpponents == 0) {
                    PKGameRealResultActivity.enter(PKGameMyResultActivity.this, gameModel);
                    finish();
                }
            }
        }
    }

    /**
     * The "继续比赛" button only closes the dialog.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }


    /**
     * The "我要退出" button logs the event, asks the room manager to leave the room and closes this
     * screen.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == DIALOG_EXITROOM) {
            EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_room_click", "退出游戏(等待)");
            PKGameRoomManager.getInstance().exitRoom(gameModel.roomNo);
            finish();
        }
    }


    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Merges a member into gameModel.members by id. For example [me, A] with an incoming A becomes
     * [me, new A], with the new entry last.
     */
    public void refreshRobotData(MemberItemVO robotItem) {
        if (gameModel == null || robotItem == null) {
            return;
        }
        if (TextUtils.isEmpty(robotItem.id)) {
            return;
        }
        if ((gameModel.members != null)) {
            // The iterator's remove lets matches be dropped while looping, so any duplicates of
            // that id are removed too.
            Iterator<MemberItemVO> iterator = gameModel.members.iterator();
            while (iterator.hasNext()) {
                MemberItemVO next = iterator.next();
                if (next.id.contentEquals(robotItem.id)) {
                    iterator.remove();
                }
            }
            // Nothing is added when members is null.
            gameModel.members.add(robotItem);
        }
    }

    /**
     * Decides the winner only when both entries are found and both have answered every question.
     * The winner is then reported with isWin = 1 for "my" win, 0 otherwise.
     */
    public void setWinner() {
        // Stays 0 when there is no question list, so only entries with total 0 then count as
        // finished.
        int questions = 0;
        if (gameModel != null && gameModel.questions != null) {
            questions = gameModel.questions.size();
        }
        if (gameModel != null) {
            if (gameModel.members == null) {
                return;
            }
            MemberItemVO my = null;
            MemberItemVO opposite = null;
            for (MemberItemVO itemVO : gameModel.members) {
                // The own entry is matched by the local uid and the opposite one by the session
                // user id; the loop stops once both are found.
                if (itemVO.id.contentEquals(AppPrefs.getInstance().getUid())) {
                    my = itemVO;
                }
                if (itemVO.id.contentEquals(UserSession.getInstance().getUserId())) {
                    opposite = itemVO;
                }
                if (my != null && opposite != null) {
                    break;
                }
            }
            // If either entry is missing, no winner is set and no robot result is submitted.
            if (my == null || opposite == null) {
                return;
            }
            //判断两者是否完成答题
            if (my.total != questions || opposite.total != questions) {
                return;
            }
            int isWin = 1;
            // More right answers win; on equal right answers the shorter time wins, and an equal
            // time goes to the opposite side. For example, 9 right in 120 s against 9 right in 100
            // s sets the opposite as winner and isWin to 0.
            if (my.right <= opposite.right) {
                if (my.right == opposite.right) {
                    if (my.getUsed_time() < opposite.getUsed_time()) {
                        gameModel.winner = my;
                    } else {
                        gameModel.winner = opposite;
                        isWin = 0;
                    }
                } else {
                    gameModel.winner = opposite;
                    isWin = 0;
                }
            } else {
                gameModel.winner = my;
            }
            // Reports the robot game with the opponent name and avatar from the session, and the
            // own time cast to int together with the right and total counts.
            PKGameRoomManager.getInstance().submitRobotGame(isWin, UserSession.getInstance().getOpponentName(), UserSession.getInstance().getOpponentAvatar(), gameModel.course, (int) my.getUsed_time(), my.right, my.total);
        }
    }
}
