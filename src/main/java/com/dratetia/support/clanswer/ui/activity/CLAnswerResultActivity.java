/*
 * Runs the quiz result screen. It reads the user passed in by enter, asks the websocket API for
 * the active result and fetches a winners list over HTTP. From these it shows the totals, a win
 * dialog, winner bullet comments that cycle on a handler loop, and background music from an asset
 * that repeats. Lifecycle methods keep the three running parts in step: onPause unregisters the
 * message callback, pauses the music and halts the loop. onResume undoes each of these and starts
 * music that was deferred. onDestroy dismisses the dialog, releases the handler and stops the
 * music.
 */
package com.dratetia.support.clanswer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.support.clanswer.AnswerLogger;
import com.dratetia.support.clanswer.DanmuControl;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.ResultHandler;
import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.api.https.CLAnswerClient;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.mediaplay.MediaPlayerManager;
import com.dratetia.support.clanswer.model.ActiveResultModel;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.model.CLAnswerResultTotalModel;
import com.dratetia.support.clanswer.model.CLAnswerWinnersModel;
import com.dratetia.support.clanswer.model.JsonObjectHolder;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.umeng.EventAgent;
import com.dratetia.support.clanswer.utils.DateUtils;
import com.dratetia.support.clanswer.widget.CLAnswerQuestionView;
import com.dratetia.support.clanswer.widget.dialog.CLWinDialog;
import com.dratetia.support.clutils.utils.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Desc: 答题结果页面
 */
public class CLAnswerResultActivity extends AnswerBaseActivity {
    /**
     * Asset name that startPlay opens through the asset manager; the same name is passed again on
     * every replay.
     */
    private static final String AWARDS_MUSIC = "clanswer_awards_bgm.mp3";
    private static final String EXTRA_USERMODEL = "extra_user_model";
    private static final String EXTRA_IS_SHOW_WIN_DIALOG = "extra_is_show_win_dialog";
    /**
     * Opened once by startPlay and reused on each replay, then closed and set back to null by
     * stopPlay so a later start reopens it.
     */
    AssetFileDescriptor assetFileDescriptor;
    DanmakuView danmakuView;
    /**
     * Drives the bullet-comment loop: each message with what 0 shows one winner and schedules the
     * next.
     */
    ResultHandler<CLAnswerResultActivity> handler;
    TextView totalPersonCount;
    TextView resultNum;
    /**
     * Packs the user and the dialog flag as extras. FLAG_ACTIVITY_CLEAR_TOP means an existing
     * instance in the task is brought forward and the activities above it are cleared.
     */
    public static void enter(Context context, UserModel userModel, boolean isShowWinDialog) {
        Intent intent = new Intent(context, CLAnswerResultActivity.class);
        intent.putExtra(EXTRA_USERMODEL, userModel);
        intent.putExtra(EXTRA_IS_SHOW_WIN_DIALOG, isShowWinDialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private UserModel userModel;
    //当前要展现的弹幕索引
    private int index = 0;
    private boolean isShowWinDialog;
    private List<CLAnswerWinnersModel> winnersModels;
    private MediaPlayerManager mPlayerManager;
    private DanmuControl danmuControl;
    private CLWinDialog clWinDialog;
    /**
     * Set only when onPause interrupts music that was actually playing, so restartPlaying resumes
     * just that music and nothing the user never heard.
     */
    private boolean isPlayingToPause = false;
    private boolean isPaused = false;
    /**
     * Set when the delayed start fires while the page is paused; onResume then starts the music
     * instead.
     */
    private boolean isPlayPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.clanswer_activity_result;
    }

    @Override
    protected void initView() {
        EventAgent.onEvent(this, "706_lsj_page", "结果");
        // The extra may be absent, leaving userModel null; that case is handled below by
        // requesting the user over the websocket.
        userModel = (UserModel) getIntent().getSerializableExtra(EXTRA_USERMODEL);
        isShowWinDialog = getIntent().getBooleanExtra(EXTRA_IS_SHOW_WIN_DIALOG, false);

        winnersModels = new ArrayList<>();
        mPlayerManager = MediaPlayerManager.getInstance();
        totalPersonCount = $(R.id.clanswer_activity_result_total_count);
        resultNum = $(R.id.clanswer_tv_result_gold_num);
        initHandler();
        initDanmakuView();
        // The reply arrives in onMessage under CMD_GET_ACTIVE_RESULT; a failure for that command
        // re-sends the request from onFailure.
        AnswerWsAPi.getActiveResult(this, this);

        // Music starts 1500 ms after setup. If the page is paused by then, the start is recorded
        // as pending rather than played in the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (isPaused) {
                        isPlayPending = true;
                    } else {
                        startPlay(AWARDS_MUSIC);
                    }
                }
            }
        }, 1500);

        if (userModel != null) {
            setUserCount(userModel.num);
        }
        if (userModel != null) {
            if (headTitleView != null) {
                headTitleView.setUserInviteCode(userModel.invite_code);
            }
            setResurrectionCardCount("复活卡 " + userModel.cards);
        } else {
            // The reply comes back through onMessage under CMD_GET_USER_INFO, which fills the
            // field and the header the same way as the branch above.
            AnswerWsAPi.getUser(this, null);
        }
        getDanmakuPage();

    }

    private void getDanmakuPage(){
        // The winners list feeds the bullet comments. A failure only shows a toast, and only while
        // the activity is alive.
        CLAnswerClient.getAnswerApi().getActiveResult(0, 100).enqueue(new Callback<JsonObjectHolder<CLAnswerResultTotalModel>>() {
            @Override
            public void onFailure(Call<JsonObjectHolder<CLAnswerResultTotalModel>> call, Throwable throwable) {
                if (!isActivityDead()) {
                    Toast.makeText(CLAnswerResultActivity.this, "网络异常，拉取获奖名单失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<JsonObjectHolder<CLAnswerResultTotalModel>> call, Response<JsonObjectHolder<CLAnswerResultTotalModel>> response) {
                // Only a non-empty rows list replaces the winners. An empty or failed response
                // leaves the previous list and index as they were.
                if (response.body() != null && response.body().getData() != null && response.body().getData().rows != null && response.body().getData().rows.size() > 0) {
                    AnswerLogger.e("数据不为空 " + response.body().getData().rows.size() + " ----" + response.body().getData().rows.toString());
                    // The index is reset before the list is swapped, so the loop never reads past
                    // the end of a shorter new list.
                    index = 0;
                    winnersModels.clear();
                    winnersModels.addAll(response.body().getData().rows);
                    if (!isActivityDead())
                        sendDanmaku();
                }
            }
        });
    }

    private void initDanmakuView() {
        danmakuView = $(R.id.clanswer_danmaku_view);
        danmuControl = new DanmuControl(this, danmakuView);
    }

    private void initHandler() {
        handler = new ResultHandler<>(this, new ResultHandler.HandleMessage() {
            @Override
            public void handleMessage(Message msg) {
                // With an empty list nothing is re-posted, so the loop stops until sendDanmaku or
                // onResume posts again. With three winners the index runs 0, 1, 2, then wraps to
                // 0.
                if (winnersModels != null && index < winnersModels.size()) {
                    CLAnswerWinnersModel clAnswerWinnersModel = winnersModels.get(index);
                    if (clAnswerWinnersModel != null) {
                        String avater = clAnswerWinnersModel.avatar;
                        String name = clAnswerWinnersModel.nick;
                        String money = clAnswerWinnersModel.bonus + "元";
                        danmuControl.addDanmu(avater, name, money);
                    }
                    index++;
                    //已展示到最后一条时从头开始，一遍遍循环
                    if (index == winnersModels.size()) {
                        index = 0;
                    }
                    // One winner every 500 ms; this self-rescheduling keeps the loop going.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
    }

    private void sendDanmaku() {
        // Pending messages are removed first so only one chain runs; two chains would post winners
        // twice as often.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        if (clWinDialog != null && clWinDialog.isShowing())
            clWinDialog.dismiss();
        if (handler != null) {
            handler.release();
        }
        stopPlay();
        super.onDestroy();
    }

    @Override
    public void onFailure(int code, int cmd, String msg) {
        super.onFailure(code, cmd, msg);
        // Only a failed active-result request is retried here, and the retry is immediate.
        if (cmd == AnswerWsAPi.CMD_GET_ACTIVE_RESULT) {
            AnswerWsAPi.getActiveResult(this, this);
        }
    }

    @Override
    public void onMessage(AnswerResponseModel model) {
        super.onMessage(model);
        if (model == null) {
            return;
        }
        if (model.cmd == AnswerWsAPi.CMD_GET_ACTIVE_RESULT) {
            ActiveResultModel activeResultModel = model.toActiveResultModel();
            if (activeResultModel != null) {
                totalPersonCount.setText(activeResultModel.total_win + "个获奖者");
                totalPersonCount.setVisibility(View.VISIBLE);
                $(R.id.clanswer_tv_result_tip).setVisibility(View.VISIBLE);
                resultNum.setVisibility(View.VISIBLE);
                // The total bonus is formatted through DateUtils.doubleToString and prefixed with
                // the yuan sign.
                resultNum.setText("¥ " + DateUtils.doubleToString(activeResultModel.total_bonus));
                AnswerLogger.e("ccm=======主动获取结果");
                UserModel userModel = activeResultModel.user;
                // The win flag is read from the user inside the result. showCLWinDialog, however,
                // checks the status of the userModel field.
                if (userModel != null && userModel.is_win == 1) {
                    showCLWinDialog(activeResultModel);
                }
            }
        } else if (model.cmd == AnswerWsAPi.CMD_RECEIVERD_RESULT) {
            // nothing to do on this page

        } else if (model.cmd == AnswerWsAPi.CMD_RECEIVERD_ONLINE_NUMBER) {
            // Online-number pushes and user-number replies both update the same count.
            setUserCount("" + model.getNum());

        } else if (model.cmd == AnswerWsAPi.CMD_GET_USER_NUM) {
            setUserCount("" + model.getNum());
        } else if (model.cmd == AnswerWsAPi.CMD_GET_USER_INFO) {
            UserModel userModel = model.toUserModel();
            if (userModel != null) {
                this.userModel = userModel;
                if (headTitleView != null) {
                    headTitleView.setUserInviteCode(userModel.invite_code);
                }
                setResurrectionCardCount("复活卡 " + userModel.cards);
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistering stops websocket messages from reaching the page while it is not in the
        // foreground; onResume registers it again.
        AnswerMessageManager.getDefault(getApplication()).unRegisterCallBack(this);
        isPaused = true;
        pausePlaying();
        if (handler != null) {
            // Halts the bullet-comment loop while paused; onResume restarts it from the current
            // index.
            handler.removeMessages(0);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AnswerMessageManager.getDefault(getApplication()).registerCallBack(this);
        isPaused = false;
        // restartPlaying runs before the pending check, so music paused by onPause resumes and a
        // start deferred during pause then begins.
        restartPlaying();
        if (isPlayPending) {
            isPlayPending = false;
            startPlay(AWARDS_MUSIC);
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        super.onResume();

    }

    @Override
    protected void onStop() {
        // Clears the bullet comments already on screen when the page is no longer visible.
        danmakuView.clear();
        super.onStop();
    }

    private void showCLWinDialog(ActiveResultModel activeResultModel) {
        // Users whose status is TYPE_USER_STATUS_LOOK or TYPE_USER_STATUS_OUT never get the
        // dialog, even when the result marks them as winners.
        if (userModel != null && (userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT)) {

            return;
        }
        // The dialog is built once. Later results reuse it, and it is shown only if it is not
        // already showing.
        if (clWinDialog == null) {
            clWinDialog = CLWinDialog.newInstance(this, activeResultModel, userModel);
        }
        if (!clWinDialog.isShowing()) {
            clWinDialog.show();
            EventAgent.onEvent(this, "706_lsj_alert", "奔走相告弹窗");
        }
        if (clWinDialog != null) {
            // Each call pushes the latest user and result into the dialog and refreshes it, so a
            // repeat result updates the dialog already on screen.
            clWinDialog.setUserModel(userModel);
            clWinDialog.setActiveResultModel(activeResultModel);
            clWinDialog.refreshUI();
            clWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

        }
    }

    public void pausePlaying() {
        if (mPlayerManager != null) {
            MediaPlayer player = mPlayerManager.getMediaPlayer();
            // The playing state is checked before pausing, because afterwards it would always read
            // as not playing.
            if (player != null && player.isPlaying()) {
                isPlayingToPause = true;
            }
            mPlayerManager.pausePlaying();
        }
    }

    public void restartPlaying() {
        // state 2: paused
        if (mPlayerManager != null && mPlayerManager.getState() == MediaPlayerManager.STATE_PAUSE && isPlayingToPause) {
            isPlayingToPause = false;
            mPlayerManager.restartPlay();
        }
    }

    private void startPlay(final String filePath) {
        MediaPlayer mp = mPlayerManager.getMediaPlayer();
        // If music is already playing, this call pauses it rather than starting the track again.
        if (mp != null && mp.isPlaying()) {
            mPlayerManager.pausePlaying();

        } else {
            if (assetFileDescriptor == null) {
                try {
                    assetFileDescriptor = getResources().getAssets().openFd(filePath);
                } catch (Exception e) {

                }
            }
            if (assetFileDescriptor != null) {
                // The offset and length of the asset descriptor limit playback to this asset's
                // bytes within the underlying file.
                mPlayerManager.startPlaying(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength(),
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When the track ends the player is no longer playing, so this
                                // call starts it again and the music repeats.
                                startPlay(filePath);
                            }
                        },
                        new MediaPlayerManager.OnStartListener() {
                            @Override
                            public void onStart(MediaPlayer mp) {

                            }
                        },
                        new MediaPlayerManager.OnProgressListener() {
                            @Override
                            public void onProgress(MediaPlayer mp, int progress) {

                            }
                        }
                );
            }
        }
    }

    private void stopPlay() {
        // The descriptor is closed before the player stops, and the field is cleared so no closed
        // descriptor is reused.
        IOUtils.closeQuietly(assetFileDescriptor);
        assetFileDescriptor = null;
        if (mPlayerManager != null) {
            mPlayerManager.stopPlaying();
        }
    }
}
