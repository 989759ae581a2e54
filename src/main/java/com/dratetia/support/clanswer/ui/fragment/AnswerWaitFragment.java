/*
 * Shows the waiting screen before answering starts: a minute-and-second countdown, the total
 * bonus, the user's invitation code, share buttons and looping background music. initUI reads the
 * models from the arguments, binds the views, runs refreshActiveUI and starts the music.
 * refreshActiveUI either starts a once-a-second Handler chain or, at ten seconds or less, switches
 * to the ten-second view, whose finish calls the TimeOverListener. Music follows the lifecycle and
 * visibility changes, and pausePlaying and restartPlaying share the isPlayingToPause flag so that
 * only audio this fragment paused gets resumed.
 */
package com.dratetia.support.clanswer.ui.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.mediaplay.MediaPlayerManager;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.ShareModel;
import com.dratetia.support.clanswer.model.SharePageModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.ui.activity.CLAnswerQuestionActivity;
import com.dratetia.support.clanswer.utils.DateUtils;
import com.dratetia.support.clanswer.utils.ScreenshotUtils;
import com.dratetia.support.clanswer.widget.TenSecondsCountDownView;
import com.dratetia.support.clutils.utils.IOUtils;

public class AnswerWaitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Name of a file in the app's assets, opened with openFd in startPlay.
     */
    private static final String WAIT_MUSIC_PATH = "clanswer_wait_bgm.mp3";
    /**
     * Bundle keys for the two Serializable models, written in newInstance and read back in initUI.
     */
    private static final String EXTRA_ACTIVEMODEL = "extra_active_model";
    private static final String EXTRA_USERMODEL = "extra_user_model";
    private ScrollView scrollView;
    private TextView tvCountDownTime;
    private TextView tvAllMoney;
    private TextView tvInvitationCode;
    private ImageView ivShareCircle;
    private ImageView ivShareWechat;
    private ImageView ivShareQQ;
    private ImageView ivShareQQZone;
    private ImageView ivShareWeiBo;
    private TenSecondsCountDownView tenSecondsCountDownView;
    private ActiveModel activeModel;
    private UserModel userModel;
    /**
     * Called once the ten-second view finishes; it is set by newInstance or setTimeOverListener
     * and is kept only as a field, not in the arguments bundle.
     */
    private TimeOverListener timeOverListener;

    /**
     * Both models go into the arguments with putSerializable, and the listener is set directly on
     * the new instance.
     */
    public static AnswerWaitFragment newInstance(ActiveModel activeModel, UserModel userModel, TimeOverListener timeOverListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTIVEMODEL, activeModel);
        bundle.putSerializable(EXTRA_USERMODEL, userModel);
        AnswerWaitFragment answerWaitFragment = new AnswerWaitFragment();
        answerWaitFragment.setTimeOverListener(timeOverListener);
        answerWaitFragment.setArguments(bundle);
        return answerWaitFragment;
    }

    /**
     * Records whether the shared player was actually playing before it is paused, so a later
     * restartPlaying does not start music that was already stopped or paused elsewhere.
     */
    public void pausePlaying() {
        if (mPlayerManager != null) {
            if (mPlayerManager.getMediaPlayer() != null && mPlayerManager.getMediaPlayer().isPlaying()) {
                isPlayingToPause = true;
            }
            mPlayerManager.pausePlaying();
        }
    }

    /**
     * True only from the moment pausePlaying pauses audio that was playing until restartPlaying
     * consumes it.
     */
    private boolean isPlayingToPause = false;


    /**
     * Resumes only when the player is paused and this fragment did the pausing; the flag is
     * cleared first, so a second call does nothing.
     */
    public void restartPlaying() {
        if (mPlayerManager != null) {
            // 2: paused state of the player manager
            if (mPlayerManager.getState() == MediaPlayerManager.STATE_PAUSE) {
                if (isPlayingToPause) {
                    isPlayingToPause = false;
                    mPlayerManager.restartPlay();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call also keeps BaseFragment's visibility controller informed; visibility
        // changes then pause or resume music the same way onPause and onResume do.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //不可见
            pausePlaying();
        } else {
            //可见
            restartPlaying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restartPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlaying();
    }


    //倒计时事件处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Each message carries the remaining seconds in arg1 and queues the next one second
            // later with arg1 minus one. Example: 12 shows 00:12 and queues 11, 11 shows 00:11 and
            // queues 10, and 10 ends the chain and hands over to the ten-second view, which starts
            // from 10. A message with arg1 of zero or less does nothing, so it ends the chain
            // silently.
            int time = msg.arg1;
            if (msg.what == REQ_WHAT && time > 0) {
                //最后10s显示10s倒计时
                if (time <= 10) {
                    // Removes any queued tick so no label update follows the switch.
                    stop();
                    setStatus(CLAnswerQuestionActivity.TYPE_TENCOUNTDOWN);
                    showTenCountDown(10);
                } else {
                    if (tvCountDownTime != null) {
                        tvCountDownTime.setText(getTimeSlot(time));
                    }
                    Message nextMessage = Message.obtain();
                    nextMessage.what = REQ_WHAT;
                    nextMessage.arg1 = time - 1;
                    mHandler.sendMessageDelayed(nextMessage, 1000);
                }
            }

        }
    };


    /**
     * Formats seconds as mm:ss with two-digit padding, and minutes are not capped: 125 gives
     * "02:05", 3600 gives "60:00", and zero or less gives "00:00".
     */
    private String getTimeSlot(long time) {
        if (time <= 0) {
            return "00:00";
        }

        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        String minuteString = "" + minute;
        String secondString = "" + second;

        if (minute < 10) {
            minuteString = "0" + minute;
        }
        if (second < 10) {
            secondString = "0" + second;
        }
        return minuteString + ":" + secondString;
    }


    /**
     * Descriptor for the music asset, opened once in startPlay and reused by every loop until
     * stopPlay closes it.
     */
    AssetFileDescriptor adf;

    /**
     * Shared instance from MediaPlayerManager.getInstance(), set in initUI; startPlay uses it
     * without a null check, so startPlay needs initUI to have run first.
     */
    private MediaPlayerManager mPlayerManager;
    /**
     * Tag for countdown tick messages, used both when sending and when removing them.
     */
    private static final int REQ_WHAT = 10;

    /**
     * Calling stop first clears any running chain, so repeated calls never produce two ticks per
     * second; the long is cast to int to fit in arg1.
     */
    public void start(long time) {
        stop();
        Message msg = Message.obtain();
        msg.what = REQ_WHAT;
        msg.arg1 = (int) time;
        mHandler.sendMessage(msg);
    }

    private void stop() {
        if (null != mHandler) {
            mHandler.removeMessages(REQ_WHAT);
        }
    }


    /**
     * Forwards the phase to the host only when it is a CLAnswerQuestionActivity; other hosts and a
     * detached fragment are ignored.
     */
    private void setStatus(int status) {
        if (getActivity() != null && getActivity() instanceof CLAnswerQuestionActivity) {
            ((CLAnswerQuestionActivity) getActivity()).setStatus(status);
        }
    }

    /**
     * Swaps the scroll content for the ten-second view and starts that view from time, truncated
     * to int.
     */
    private void showTenCountDown(long time) {
        if (scrollView != null) scrollView.setVisibility(View.GONE);
        if (tenSecondsCountDownView != null) {
            tenSecondsCountDownView.setVisibility(View.VISIBLE);
            tenSecondsCountDownView.start((int) time);
        }
    }

    /**
     * If the player is already playing, this call pauses it and returns instead of restarting. A
     * failure to open the asset is swallowed and leaves adf null, so no music plays. On completion
     * the listener calls startPlay again with the cached adf, which loops the track; the start and
     * progress callbacks do nothing.
     */
    private void startPlay() {
        if (mPlayerManager.getMediaPlayer() != null && mPlayerManager.getMediaPlayer().isPlaying()) {
            mPlayerManager.pausePlaying();
            return;
        }
        try {
            if (null == adf) {
                adf = getResources().getAssets().openFd(WAIT_MUSIC_PATH);
            }
        } catch (Exception e) {
        }

        if (adf != null) {
            mPlayerManager.startPlaying(adf.getFileDescriptor(),
                    adf.getStartOffset(),
                    adf.getLength(),
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            startPlay();
                        }
                    }, new MediaPlayerManager.OnStartListener() {
                        @Override
                        public void onStart(MediaPlayer mediaPlayer) {

                        }
                    }, new MediaPlayerManager.OnProgressListener() {
                        @Override
                        public void onProgress(MediaPlayer mediaPlayer, int smallTimeCount) {

                        }
                    });
        }
    }

    private void stopPlay() {
        if (mPlayerManager != null) {
            mPlayerManager.stopPlaying();
        }
        // Closed and cleared so a later startPlay() reopens the asset.
        IOUtils.closeQuietly(adf);
        adf = null;
    }

    /**
     * Stores the model even when the label is not bound yet; the label text is invite_code
     * concatenated with an empty string.
     */
    public void bindUserMode(UserModel userModel) {
        this.userModel = userModel;
        if (userModel != null) {
            if (tvInvitationCode != null) {
                tvInvitationCode.setText(userModel.invite_code + "");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_fragment_wait;
    }

    @Override
    public void initUI(View view) {
        mPlayerManager = MediaPlayerManager.getInstance();
        if (getArguments() != null) {
            activeModel = (ActiveModel) getArguments().getSerializable(EXTRA_ACTIVEMODEL);
            userModel = (UserModel) getArguments().getSerializable(EXTRA_USERMODEL);
        }
        scrollView = view.findViewById(R.id.scrollView);
        tvCountDownTime = view.findViewById(R.id.tv_count_down_time);
        tvAllMoney = view.findViewById(R.id.tv_money);
        tvInvitationCode = view.findViewById(R.id.tv_invitation_code);
        ivShareCircle = view.findViewById(R.id.iv_share_circle);
        ivShareWechat = view.findViewById(R.id.iv_share_wechat);
        ivShareQQ = view.findViewById(R.id.iv_share_qq);
        ivShareQQZone = view.findViewById(R.id.iv_share_qzone);
        ivShareWeiBo = view.findViewById(R.id.iv_share_weibo);
        tenSecondsCountDownView = view.findViewById(R.id.ten_seconds_count_down_view);
        // Fires timeOver only while the fragment still has an activity and a listener is set.
        tenSecondsCountDownView.setOnCountDownFinishListener(new TenSecondsCountDownView.OnCountDownFinishListener() {
            @Override
            public void countDownFinish() {
                if (getActivity() != null && timeOverListener != null) {
                    timeOverListener.timeOver();
                }
            }
        });
        ivShareCircle.setOnClickListener(this);
        ivShareWechat.setOnClickListener(this);
        ivShareQQ.setOnClickListener(this);
        ivShareQQZone.setOnClickListener(this);
        ivShareWeiBo.setOnClickListener(this);
        refreshActiveUI();
        if (userModel != null) {
            bindUserMode(userModel);
        }
        startPlay();
    }

    public void setTimeOverListener(TimeOverListener timeOverListener) {
        this.timeOverListener = timeOverListener;
    }

    /**
     * Only stores the model; the screen changes once refreshActiveUI is called.
     */
    public void setActiveModel(ActiveModel activeModel) {
        this.activeModel = activeModel;
    }

    /**
     * A left_time of 10 or less goes straight to the ten-second view, starting from left_time.
     * Larger values start the tick chain: 75 counts from 01:15 down to 00:11 and switches at 10.
     * Nothing changes when activeModel is null.
     */
    public void refreshActiveUI() {
        if (activeModel != null) {
            if (activeModel.left_time <= 10) {
                setStatus(CLAnswerQuestionActivity.TYPE_TENCOUNTDOWN);
                showTenCountDown(activeModel.left_time);
            } else {
                setStatus(CLAnswerQuestionActivity.TYPE_COUNTDWON);
                // The first message is handled later on the looper. The label set just below
                // shows left_time, and that message shows the same value.
                start(activeModel.left_time);
                tvCountDownTime.setText(getTimeSlot(activeModel.left_time));
                tvAllMoney.setText("¥" + DateUtils.doubleToString(activeModel.total_bonus));
                tenSecondsCountDownView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each share button builds the same share image from the invitation code, and only the scene
     * string differs; any other id keeps "all". Nothing is shared unless a CLAnswerCallBack is
     * registered with CLAnswerManager.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        SharePageModel sharePageModel = new SharePageModel();
        if (userModel != null) {
            sharePageModel.code = userModel.invite_code;
        }
        String sharePagePath = ScreenshotUtils.getShareImagePath(getContext(), sharePageModel);
        String shareScene = "all";
        if (id == R.id.iv_share_circle) {
            shareScene = "wechat_circel";
        } else if (id == R.id.iv_share_wechat) {
            shareScene = "wechat";
        } else if (id == R.id.iv_share_qq) {
            shareScene = "qq";
        } else if (id == R.id.iv_share_qzone) {
            shareScene = "qqzone";
        } else if (id == R.id.iv_share_weibo) {
            shareScene = "weibo";
        }
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            CLAnswerManager.getIns()
                    .getCLAnswerCallBack()
                    .doShare(getActivity(), ShareModel.create(sharePagePath, shareScene, "", ActiveModel.inBeforeHalfHour()));
        }
    }


    public interface TimeOverListener {
        void timeOver();
    }

    /**
     * Stops the music and releases the asset, then removes queued ticks so the Handler no longer
     * updates views of a destroyed fragment, and only then lets BaseFragment unregister its
     * receiver.
     */
    @Override
    public void onDestroy() {
        stopPlay();
        stop();
        super.onDestroy();
    }
}
