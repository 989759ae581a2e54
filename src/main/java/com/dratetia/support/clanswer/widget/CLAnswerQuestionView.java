/*
 * Shows one timed four-option quiz question and its result, and reports the user's choice.
 * bindData is the entry point: it fills the question text and image, turns an incoming answer
 * status into a right or wrong result for this user, and picks which overlay to show. mHandler
 * runs two countdowns, one for the question and one for showing the answer, by re-sending a
 * message every second, and tells the listener when each reaches zero. An option click commits the
 * chosen letter through AnswerWsAPi, and setSubmitAnswerSuccess later reports whether that commit
 * worked. The shared state is mAnswer, queIndex, mStatus, mUserStatus and submitAnswerSuccess.
 */
package com.dratetia.support.clanswer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.clanswer.E;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.mediaplay.MediaPlayerManager;
import com.dratetia.support.clanswer.model.QueAnsModel;
import com.dratetia.support.clanswer.ui.activity.CLAnswerQuestionActivity;
import com.dratetia.support.clanswer.utils.animation.AnimationListener;
import com.dratetia.support.clanswer.utils.animation.ViewAnimator;
import com.dratetia.support.clutils.utils.IOUtils;

public class CLAnswerQuestionView extends LinearLayout {


    /**
     * Asset names opened with AssetManager.openFd in startPlay; openFd only works for assets
     * stored uncompressed in the package, and a failure there just leaves the clip silent.
     */
    private static final String WRONG_MUSIC_PATH = "clanswer_wrong_select_bgm.mp3"; // 错误的音频
    private static final String RIGHT_MUSIC_PATH = "clanswer_right_select_bgm.mp3"; // 正确的音频
    private static final String QUE_TIME_OUT_PRE_THREE_SECONDS = "clanswer_time_out_bgm.mp3";  // 倒计时最后三s
    private static final String CLICK_MUSIC_PATH = "clanswer_click_bgm.mp3"; // 点击的音频

    /**
     * resetAllStatusViews hides these overlays together with progressView, so each state method
     * can show exactly the one it needs.
     */
    private TextView timeOutTv;
    private CLAnswerCircleProgressView progressView;
    private LinearLayout llAnswerWrong;
    private LinearLayout llAnswerRight;
    private ConstraintLayout queImgLayout;
    private TextView surroundTv;
    private TextView playerOut;
    private TextView questionContent;
    private ImageView questionImg;

    private View v100LL;
    private View tableLayout;
    /**
     * Each option's click goes to clickOptionButton with its letter A to D, and
     * getOptionViewByAnswer maps a letter back to the same view.
     */
    public CLAnswerOptionView optionA;
    public CLAnswerOptionView optionB;
    public CLAnswerOptionView optionC;
    public CLAnswerOptionView optionD;
    /**
     * Index of the question last written by fillQuestionView; bindData compares against it before
     * fillQuestionView overwrites it, so a new index is detected as a question change.
     */
    private int queIndex;
    private Vibrator vibrator;

    /**
     * Raw status last passed to bindData, stored before bindData turns TYPE_ANSWER or TYPE_COMMENT
     * into right or wrong; showCannotAnswer, setTimeOutModel and setSubmitAnswerSuccess read it.
     */
    private int mStatus;
    /**
     * Both handlers post to the main looper and are cleared in onDetachedFromWindow: the first
     * posts the delayed restore after a shake, the second posts the delayed recover request.
     */
    private Handler animationHandler = new Handler(Looper.getMainLooper());
    private Handler submitHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only inside bindData after an answer arrives; 2 is also TYPE_USER_ANSWERING, but that
     * value is compared against mUserStatus, a different field.
     */
    private static final int TYPE_SHOW_ANSWER_RIGHT = 2;//显示正确答案
    private static final int TYPE_SHOW_ANSWER_ERONG = 3;//显示错误答案

    /**
     * Values for mUserStatus; bindData also compares its status argument with TYPE_USER_STATUS_OUT
     * (0) to show the out overlay.
     */
    public static final int TYPE_USER_STATUS_OUT = 0;//当前用户是已经出局了
    public static final int TYPE_USER_ANSWERING = 2;//正常答题的用户，默认为2

    public static final int TYPE_USER_STATUS_LOOK = 4;//当前用户是观战用户

    /**
     * Values for the status argument of bindData; TYPE_SHOW_TIME_OUT shares 4 with
     * TYPE_USER_STATUS_LOOK, but the two are never compared with the same field.
     */
    public static final int TYPE_QUEING = 1;//题目进行中
    public static final int TYPE_ANSWER = 5;//答案来了
    public static final int TYPE_COMMENT = 6;//注解来了
    public static final int TYPE_SHOW_TIME_OUT = 4;//倒计时到了

    /**
     * adf stays open and is reused while the same file name is asked for again; a different name
     * closes it in startPlay.
     */
    private String mPrePath;
    private AssetFileDescriptor adf;
    /**
     * Message codes on mHandler; because they differ, stop can cancel one countdown while the
     * other keeps running.
     */
    private static final int REQ_WHAT = 10000;
    private static final int REQ_ANSWER_SHOW_TIME = 10001; // 显示答案的倒计时

    /**
     * Obtained from MediaPlayerManager.getInstance in init; every sound in this view goes through
     * it.
     */
    private MediaPlayerManager mPlayerManager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // arg1 holds the seconds left. Each question tick re-sends itself with arg1 minus one
            // after 1000 ms, so start(10) shows 10 down to 1, and the zero message about ten
            // seconds later runs the finish branch.
            int junmptime = msg.arg1;
            int what = msg.what;
            if (REQ_WHAT == what) {
                if (junmptime > 0) {
                    if (mUserStatus == TYPE_USER_STATUS_LOOK || mUserStatus == TYPE_USER_STATUS_OUT) {
                        E.e("====观战题目开始倒计时====" + junmptime);
                    } else {
                        E.e("====题目开始倒计时====" + junmptime);
                    }
                    if (progressView != null) {
                        progressView.setText("" + junmptime);
                        progressView.setProgress(junmptime);
                        // Vibration fires only when exactly 3 seconds are left, while the scale
                        // pulse and warning sound repeat at 3, 2 and 1.
                        if (junmptime == 3) {// 倒计时的最后三秒震动
                            if (vibrator != null) {
                                vibrator.vibrate(500);
                            }
                        }
                        if (junmptime <= 3) {
                            ViewAnimator.animate(progressView).scale(1f, 1.4f, 1f).duration(500).interpolator(new LinearInterpolator()).start();

                            startPlay(QUE_TIME_OUT_PRE_THREE_SECONDS);
                        }
                    }
                    junmptime = junmptime - 1;
                    Message message = Message.obtain();
                    message.what = REQ_WHAT;
                    message.arg1 = junmptime;
                    mHandler.sendMessageDelayed(message, 1000);

                } else {
                    if (mUserStatus == TYPE_USER_STATUS_LOOK || mUserStatus == TYPE_USER_STATUS_OUT) {
                        E.e("====观战题目倒计时完成====");
                    } else {
                        E.e("====题目倒计时完成====");
                    }
                    // setTimeOutModel returns early once an answer state has been reached, but the
                    // listener below is still told the countdown has finished.
                    setTimeOutModel();
                    if (listener != null) {
                        listener.timeCountDownFinish();
                    }
                }
            } else if (REQ_ANSWER_SHOW_TIME == what) {
                // The answer countdown counts down before re-sending, with no display; start(n)
                // finishes after about n seconds, and n of zero or less finishes on the first
                // message.
                if (junmptime > 0) {
                    junmptime = junmptime - 1;
                    E.e("====答案倒计时====" + junmptime);
                    Message message = Message.obtain();
                    message.what = REQ_ANSWER_SHOW_TIME;
                    message.arg1 = junmptime;
                    mHandler.sendMessageDelayed(message, 1000);
                } else {
                    E.e("====答案倒计时完成====");
                    if (listener != null) {
                        listener.showAnswerCountDownFinish();
                    }
                }
            }
        }
    };
    /**
     * Letter the user picked, with "" meaning none; bindData clears it on a question change, and a
     * failed submission sets it to null. getOptionViewByAnswer handles both.
     */
    private String mAnswer = ""; //记录当前题目的答案
    /**
     * Set from outside through setSubmitAnswerSuccess and read in bindData to decide between right
     * and wrong.
     */
    private boolean submitAnswerSuccess = false;
    private int mUserStatus = TYPE_USER_ANSWERING; //默认是个正常的答题用户

    /**
     * If the player is already playing, this call pauses it and returns without starting the
     * requested clip; otherwise it opens the asset once if needed and plays it.
     */
    private void startPlay(String fileName) {
        try {
            // A new, non-empty name closes the cached descriptor so the next open reads the new
            // file; repeating the same name keeps the open one.
            if (!TextUtils.isEmpty(fileName) && !fileName.equals(mPrePath)) {
                IOUtils.closeQuietly(adf);
                adf = null;
                mPrePath = fileName;
            }

            if (mPlayerManager.getMediaPlayer() != null && mPlayerManager.getMediaPlayer().isPlaying()) {
                mPlayerManager.pausePlaying();
            } else {
                if (adf == null) {
                    try {
                        // A failed open is ignored and adf stays null, so nothing plays and the
                        // next call tries again.
                        adf = getResources().getAssets().openFd(mPrePath);
                    } catch (Exception e) {
                    }
                }

                if (adf != null) {
                    // The asset lives inside the package file, so the player needs the shared
                    // descriptor together with the clip's start offset and length; all three
                    // callbacks are empty.
                    mPlayerManager.startPlaying(adf.getFileDescriptor(), adf.getStartOffset(), adf.getLength(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    }, new MediaPlayerManager.OnStartListener() {
                        @Override
                        public void onStart(MediaPlayer mp) {
                        }
                    }, new MediaPlayerManager.OnProgressListener() {
                        @Override
                        public void onProgress(MediaPlayer mp, int progress) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes pending messages of one code, so restarting a countdown never leaves two chains
     * ticking at once.
     */
    private void stop(int reqWhat) {
        if (null != mHandler) {
            mHandler.removeMessages(reqWhat);
        }
    }

    private void setTimeOutModel() {
        // A countdown that finishes after the answer has arrived must not cover the right or wrong
        // display with the time-out overlay.
        if(mStatus == CLAnswerQuestionView.TYPE_SHOW_ANSWER_ERONG||mStatus == CLAnswerQuestionView.TYPE_SHOW_ANSWER_RIGHT||mStatus == CLAnswerQuestionView.TYPE_ANSWER||mStatus == CLAnswerQuestionView.TYPE_COMMENT){
            //已经显示了答案，不再弹出超时提示
            E.e("DevLog 倒计时被拦截-不能弹出");
            return;
        }
        resetAllStatusViews();
        timeOutTv.setVisibility(VISIBLE);
        startViewScaleAnimation(timeOutTv);
        resetOption();
        setBtnEnable(false);
        // resetOption has just cleared every highlight, so this repaints the option the user had
        // picked, showing it was recorded before time ran out.
        if (!TextUtils.isEmpty(mAnswer) && getOptionViewByAnswer(mAnswer) != null) {
            getOptionViewByAnswer(mAnswer).setOptionTextColor(Color.WHITE);
            getOptionViewByAnswer(mAnswer).setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_7057ee));
        }
    }


    /**
     * Cancels the previous scale animation so only one overlay animates at a time; the new one
     * grows from zero to full size over 300 ms.
     */
    private void startViewScaleAnimation(View view) {
        if (null != preViewAnimator) {
            preViewAnimator.cancel();
        }
        preViewAnimator = ViewAnimator.animate(view).scale(0.0f, 1.0f)
                .duration(300)
                .start();

    }

    private boolean isTimeViewShow() {
        return null != timeOutTv && timeOutTv.getVisibility() == View.VISIBLE;
    }

    /**
     * Only stores the value; the views change on the next bindData or click, not here.
     */
    public void setUserStatus(int userStatus) {
        this.mUserStatus = userStatus;
        if (userStatus == TYPE_USER_STATUS_OUT) {
            E.e("出局了");
        }
    }

    /**
     * timeCountDownFinish fires when the question countdown reaches zero, and
     * showAnswerCountDownFinish when the answer-display countdown does; both are called from
     * mHandler.
     */
    public interface OnTimeCountDownFinishListener {
        void timeCountDownFinish();

        void showAnswerCountDownFinish();
    }

    private OnTimeCountDownFinishListener listener;

    private ViewAnimator preViewAnimator;

    /**
     * Layout-inflation constructor; init inflates the children and wires the clicks, so every
     * other method assumes those views exist.
     */
    public CLAnswerQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Example: with TYPE_ANSWER, a successful submission of "B" and a model answer of "B", the
     * status becomes right. With answer "C" it becomes wrong. With no successful submission and
     * the user in the game, an empty answer is committed first, the status becomes wrong, and a
     * recover request is posted for one second later.
     */
    public void bindData(int status, QueAnsModel queAnsModel, int junmptime, int totalNum) {
        if (null == queAnsModel) {
            return;
        }
        mStatus = status;
        printQuestionStatus(status, queAnsModel.index, queAnsModel.fromCmd);
        // A zero total is replaced by 1, so the progress view never gets a zero total.
        if (totalNum == 0) {
            totalNum = 1;
        }
        // Runs before fillQuestionView updates queIndex, so it compares the new index with the
        // previous question.
        if (queAnsModel.index != queIndex) {// 换题的时候，重置答案和提交状态
            mAnswer = "";
            submitAnswerSuccess = false;
        }
        fillQuestionView(queAnsModel);
        if (status == TYPE_ANSWER || status == TYPE_COMMENT) {
            // Only TYPE_ANSWER starts the answer-display countdown; TYPE_COMMENT redraws the
            // result without timing it.
            if (status == TYPE_ANSWER) {
                start(junmptime, REQ_ANSWER_SHOW_TIME);// 显示答案的倒计时
            }
            if (submitAnswerSuccess && !TextUtils.isEmpty(mAnswer) && mAnswer.equals(queAnsModel.answer)) {//提交了，且答案正确
                status = TYPE_SHOW_ANSWER_RIGHT;
            } else {//要么没提交答案，要么提交了不对
                // queIndex already holds the new index here, because fillQuestionView ran above,
                // so the empty answer is committed for the question being shown.
                if (!submitAnswerSuccess && mUserStatus != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK && mUserStatus != CLAnswerQuestionView.TYPE_USER_STATUS_OUT) {
                    AnswerWsAPi.commitAnswer(getContext(), "", queIndex, null);
                    E.answerPath("题目 ｛" + (queIndex + 1) + "｝自动-提交-空答案");
                }
                //延迟请求复活状态
                if (getContext() != null && getContext() instanceof CLAnswerQuestionActivity && isInGame()) {
                    submitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                ((CLAnswerQuestionActivity) getContext()).getRecover(queIndex);
                                E.answerPath("题目 ｛" + (queIndex + 1) + "｝请求复活状态");
                            }
                        }
                    }, 1000);
                }
                status = TYPE_SHOW_ANSWER_ERONG;
            }
        }

        // Any status not listed here leaves the overlays as they were; only the question text and
        // options get refreshed.
        if (status == TYPE_QUEING) {
            setQueing(junmptime, totalNum, queAnsModel);
        } else if (status == TYPE_SHOW_ANSWER_ERONG) {
            setAnswerWrongModel(queAnsModel);
        } else if (status == TYPE_SHOW_ANSWER_RIGHT) {
            setLlAnswerRightModel(queAnsModel);
        } else if (status == TYPE_SHOW_TIME_OUT) {
            setTimeOutModel();
        } else if (status == TYPE_USER_STATUS_OUT) {
            setPlayerOut();
        }
    }

    /**
     * Also hides progressView, so methods that call this must show the countdown again themselves
     * if they need it.
     */
    public void resetAllStatusViews() {
        llAnswerWrong.setVisibility(GONE);
        llAnswerRight.setVisibility(GONE);
        surroundTv.setVisibility(GONE);
        timeOutTv.setVisibility(GONE);
        playerOut.setVisibility(GONE);
        progressView.setVisibility(GONE);

    }

    /**
     * Greys the result area: shows the out overlay, clears option colours and counts, and blocks
     * clicks.
     */
    private void setPlayerOut() {
        resetAllStatusViews();
        playerOut.setVisibility(VISIBLE);
        startViewScaleAnimation(playerOut);
        resetOption();
        setBtnEnable(false);
    }

    /**
     * True for users still answering; watchers and out users are excluded from the auto-commit and
     * the recover request.
     */
    private boolean isInGame() {
        return mUserStatus != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK && mUserStatus != CLAnswerQuestionView.TYPE_USER_STATUS_OUT;
    }

    private void setBtnEnable(boolean isEnable) {
        optionA.setEnabled(isEnable);
        optionB.setEnabled(isEnable);
        optionC.setEnabled(isEnable);
        optionD.setEnabled(isEnable);
    }

    /**
     * Wrong-result display. Watchers and out users see their own overlay, while players see the
     * wrong banner and hear the wrong sound; then all options are greyed, the user's pick turns
     * red and the correct option green.
     */
    private void setAnswerWrongModel(QueAnsModel queAnsModel) {
        resetAllStatusViews();
        if (mUserStatus == TYPE_USER_STATUS_LOOK) {
            boolean surroundShown = surroundTv.getVisibility() == View.VISIBLE;
            surroundTv.setVisibility(VISIBLE);
            if (!surroundShown) {
                startViewScaleAnimation(surroundTv);
            }
        } else if (mUserStatus == TYPE_USER_STATUS_OUT) {
            boolean playerOutShown = playerOut.getVisibility() == View.VISIBLE;
            playerOut.setVisibility(VISIBLE);
            if (!playerOutShown) {
                startViewScaleAnimation(playerOut);
            }
        } else {
            llAnswerWrong.setVisibility(VISIBLE);
            startViewScaleAnimation(llAnswerWrong);
            startPlay(WRONG_MUSIC_PATH);
        }
        resetOption();
        setBtnEnable(false);
        // The order matters: grey first, then the user's pick, then the correct answer, so the
        // correct option always ends up green even when it equals the pick.
        optionA.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionB.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionC.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionD.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        if (getOptionViewByAnswer(mAnswer) != null) {
            getOptionViewByAnswer(mAnswer).setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_f7396e));
        }
        if (queAnsModel != null) {
            if (getOptionViewByAnswer(queAnsModel.answer) != null) {
                getOptionViewByAnswer(queAnsModel.answer).setIsRightOption(true);
                getOptionViewByAnswer(queAnsModel.answer).setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_36e0b6));

            }
            if (queAnsModel.answer_detail != null) {
                // Percentages share one total. For example, A=1, B=3, C=0 and D=0 give a total of
                // 4, so A shows 25 and B shows 75. A total of zero is forced to 1, so all options
                // show 0 instead of NaN.
                int total = queAnsModel.answer_detail.A + queAnsModel.answer_detail.B + queAnsModel.answer_detail.C
                        + queAnsModel.answer_detail.D;
                if (total <= 0) {
                    total = 1;
                }
                optionA.setOptionChosingNums(queAnsModel.answer_detail.A + "");
                optionB.setOptionChosingNums(queAnsModel.answer_detail.B + "");
                optionC.setOptionChosingNums(queAnsModel.answer_detail.C + "");
                optionD.setOptionChosingNums(queAnsModel.answer_detail.D + "");
                optionA.setChosingPercentage((1.0f * queAnsModel.answer_detail.A) / total * 100);
                optionB.setChosingPercentage((1.0f * queAnsModel.answer_detail.B) / total * 100);
                optionC.setChosingPercentage((1.0f * queAnsModel.answer_detail.C) / total * 100);
                optionD.setChosingPercentage((1.0f * queAnsModel.answer_detail.D) / total * 100);

                // R is shown on the correct option with a text suffix, only when it is positive.
                if (getOptionViewByAnswer(queAnsModel.answer) != null && queAnsModel.answer_detail.R > 0) {
                    getOptionViewByAnswer(queAnsModel.answer).setRecoverNums(queAnsModel.answer_detail.R + "人复活");
                }

            }

        }

    }

    /**
     * Same layout as the wrong display, but with the right banner and sound, and the user's pick
     * painted green rather than red.
     */
    private void setLlAnswerRightModel(QueAnsModel queAnsModel) {
        resetAllStatusViews();
        if (mUserStatus == TYPE_USER_STATUS_LOOK) {
            boolean surroundShown = surroundTv.getVisibility() == View.VISIBLE;
            surroundTv.setVisibility(VISIBLE);
            if (!surroundShown) {
                startViewScaleAnimation(surroundTv);
            }
        } else if (mUserStatus == TYPE_USER_STATUS_OUT) {
            boolean playerOutShown = playerOut.getVisibility() == View.VISIBLE;
            playerOut.setVisibility(VISIBLE);
            if (!playerOutShown) {
                startViewScaleAnimation(playerOut);
            }
        } else {
            llAnswerRight.setVisibility(VISIBLE);
            startViewScaleAnimation(llAnswerRight);
            startPlay(RIGHT_MUSIC_PATH);
        }
        resetOption();
        setBtnEnable(false);
        optionA.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionB.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionC.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        optionD.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_cccccc));
        if (getOptionViewByAnswer(mAnswer) != null) {
            getOptionViewByAnswer(mAnswer).setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_36e0b6));
        }
        if (queAnsModel != null) {
            if (getOptionViewByAnswer(queAnsModel.answer) != null) {
                getOptionViewByAnswer(queAnsModel.answer).setIsRightOption(true);
                getOptionViewByAnswer(queAnsModel.answer).setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_color_36e0b6));

            }

            if (queAnsModel.answer_detail != null) {
                int total = queAnsModel.answer_detail.A + queAnsModel.answer_detail.B + queAnsModel.answer_detail.C
                        + queAnsModel.answer_detail.D;
                if (total <= 0) {
                    total = 1;
                }
                optionA.setOptionChosingNums(queAnsModel.answer_detail.A + "");
                optionB.setOptionChosingNums(queAnsModel.answer_detail.B + "");
                optionC.setOptionChosingNums(queAnsModel.answer_detail.C + "");
                optionD.setOptionChosingNums(queAnsModel.answer_detail.D + "");
                optionA.setChosingPercentage((1.0f * queAnsModel.answer_detail.A) / total * 100);
                optionB.setChosingPercentage((1.0f * queAnsModel.answer_detail.B) / total * 100);
                optionC.setChosingPercentage((1.0f * queAnsModel.answer_detail.C) / total * 100);
                optionD.setChosingPercentage((1.0f * queAnsModel.answer_detail.D) / total * 100);


                if (getOptionViewByAnswer(queAnsModel.answer) != null && queAnsModel.answer_detail.R > 0) {
                    getOptionViewByAnswer(queAnsModel.answer).setRecoverNums(queAnsModel.answer_detail.R + "人复活");
                }
            }
        }
    }


    /**
     * Shows the countdown, restarts the question timer, and clears the options. When a question is
     * rebound after the user has already answered it, the pick stays highlighted and the options
     * stay locked.
     */
    private void setQueing(int junmptime, int totalNum, QueAnsModel queAnsModel) {
        progressView.setVisibility(GONE);

        surroundTv.setVisibility(GONE);
        timeOutTv.setVisibility(GONE);
        llAnswerRight.setVisibility(GONE);
        llAnswerWrong.setVisibility(GONE);
        playerOut.setVisibility(GONE);
        surroundTv.setVisibility(GONE);

        progressView.setVisibility(VISIBLE);
        if (totalNum == 0) {
            totalNum = 1;
        }
        progressView.setTotal(totalNum);
        progressView.setStartTime(junmptime);
        progressView.setProgress(junmptime);
        progressView.setText("" + junmptime);

        start(junmptime);
        resetOption();
        // Watchers get enabled options so that a tap reaches showCannotAnswer and shows the shake
        // hint; out users get the same through the else branch.
        if (mUserStatus == TYPE_USER_STATUS_LOOK) {
            E.e("====观战题目开始倒计时====");
            setBtnEnable(true);
        } else {
            E.e("====题目开始倒计时====");
            if (queAnsModel != null && queAnsModel.index == queIndex && !TextUtils.isEmpty(mAnswer)) {
                //同一个题目，且本地已有答案。
                if (getOptionViewByAnswer(mAnswer) != null) {
                    getOptionViewByAnswer(mAnswer).setOptionTextColor(Color.WHITE);
                    getOptionViewByAnswer(mAnswer).setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_7057ee));
                }
                setBtnEnable(false);
            } else {
                setBtnEnable(true);
            }
        }

    }

    /**
     * Cancels any chain with the same code, then sends the first message right away, so the first
     * tick shows the full time at once.
     */
    private void start(int junmptime, int reqWhat) {
        stop(reqWhat);
        Message message = Message.obtain();
        message.what = reqWhat;
        message.arg1 = junmptime;
        mHandler.sendMessage(message);
    }

    private void start(int junmptime) {
        start(junmptime, REQ_WHAT);
    }


    /**
     * Returns all four options to their neutral look: black text, transparent background, light
     * bottom, no right-answer mark, and no counts, percentages or recover text.
     */
    private void resetOption() {
        optionA.setOptionTextColor(getContext().getResources().getColor(R.color.clanswer_black));
        optionA.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_transparent));
        optionA.setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_f1f0f2));
        optionA.setIsRightOption(false);
        optionA.setRecoverNums("");

        optionB.setOptionTextColor(getContext().getResources().getColor(R.color.clanswer_black));
        optionB.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_transparent));
        optionB.setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_f1f0f2));
        optionB.setIsRightOption(false);
        optionB.setRecoverNums("");

        optionC.setOptionTextColor(getContext().getResources().getColor(R.color.clanswer_black));
        optionC.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_transparent));
        optionC.setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_f1f0f2));
        optionC.setIsRightOption(false);
        optionC.setRecoverNums("");

        optionD.setOptionTextColor(getContext().getResources().getColor(R.color.clanswer_black));
        optionD.setOptionBackgroundColor(getContext().getResources().getColor(R.color.clanswer_transparent));
        optionD.setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_f1f0f2));
        optionD.setIsRightOption(false);
        optionD.setRecoverNums("");


        optionA.setOptionChosingNums("");
        optionB.setOptionChosingNums("");
        optionC.setOptionChosingNums("");
        optionD.setOptionChosingNums("");


        optionA.setChosingPercentage(0f);
        optionB.setChosingPercentage(0f);
        optionC.setChosingPercentage(0f);
        optionD.setChosingPercentage(0f);

    }

    /**
     * Numbers the question from one, so index 0 with question "X" shows "1.X". The image loads
     * asynchronously and becomes visible only once a bitmap arrives; an empty media value hides it
     * at once.
     */
    private void fillQuestionView(QueAnsModel queAnsModel) {
        if (null == queAnsModel) {
            return;
        }
        questionContent.setText(String.format("%s.%s", queAnsModel.index + 1, queAnsModel.question));
        if (TextUtils.isEmpty(queAnsModel.media)) {
            questionImg.setVisibility(GONE);
            queImgLayout.setVisibility(GONE);
        } else {
            Glide.with(getContext()).load(queAnsModel.media).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && questionImg != null) {
                        questionImg.setImageBitmap(resource);
                        questionImg.setVisibility(VISIBLE);
                        if (queImgLayout != null) {
                            queImgLayout.setVisibility(VISIBLE);
                        }
                    }
                }
            });
        }
        // This is the only place queIndex changes, so getAnswer and every commit use the index of
        // the question on screen.
        queIndex = queAnsModel.index;
        optionA.setOptionContent(queAnsModel.option_a);
        optionB.setOptionContent(queAnsModel.option_b);
        optionC.setOptionContent(queAnsModel.option_c);
        optionD.setOptionContent(queAnsModel.option_d);
    }

    //题目进行中时才允许作答
    private boolean canSubmitAnswer() {
        return mStatus == TYPE_QUEING;
    }


    /**
     * Must run before anything else, because every other method uses the views found here without
     * checking them for null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.clanswer_widget_question_view_layout, this);
        progressView = findViewById(R.id.clanswer_progress_time_view);
        llAnswerWrong = findViewById(R.id.clanswer_ll_answer_wrong);
        llAnswerRight = findViewById(R.id.clanswer_ll_answer_right);

        questionContent = findViewById(R.id.clanswer_question_content);
        surroundTv = findViewById(R.id.clanswer_tv_surround_watch);
        timeOutTv = findViewById(R.id.clanswer_tv_time_out);
        playerOut = findViewById(R.id.clanswer_tv_player_out);
        questionImg = findViewById(R.id.clanswer_question_img);
        queImgLayout = findViewById(R.id.clanswer_question_img_layout);
        v100LL = findViewById(R.id.clanswer_v100_ll);
        tableLayout = findViewById(R.id.clanswer_table_layout);
        optionA = findViewById(R.id.clanswer_option_A);
        optionB = findViewById(R.id.clanswer_option_B);
        optionC = findViewById(R.id.clanswer_option_C);
        optionD = findViewById(R.id.clanswer_option_D);
        // The vibrator may be null on devices without one; every use checks for that first.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        optionA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOptionButton(optionA, "A");
            }
        });
        optionB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOptionButton(optionB, "B");
            }
        });
        optionC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOptionButton(optionC, "C");
            }
        });
        optionD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOptionButton(optionD, "D");
            }
        });

        // Posted so it runs after layout, when the measured width is known. The integer arithmetic
        // makes a width of 1003 give 1003/5 = 200, times 2 = 400 pixels high.
        post(new Runnable() {
            @Override
            public void run() {
                questionImg.getLayoutParams().height = questionImg.getMeasuredWidth() / 5 * 2;
                questionImg.invalidate();
            }
        });
        mPlayerManager = MediaPlayerManager.getInstance();
    }


    /**
     * 题目进行中且用户是观战或出局用户时，提示不能作答并返回true，否则返回false
     */
    private boolean showCannotAnswer() {
        // Tapping while the question is running and the user is a watcher or out hides the
        // countdown and shakes the matching overlay for 500 ms. 300 ms after the shake stops, the
        // countdown comes back, but only if the status is still TYPE_QUEING.
        if (mStatus == TYPE_QUEING && (mUserStatus == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || mUserStatus == CLAnswerQuestionView.TYPE_USER_STATUS_OUT)) {//进行中的题目，且用户是观战用户或者是出局用户，拦截题目作答
            if (null != progressView && progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
            if (mUserStatus == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK) {
                surroundTv.setVisibility(VISIBLE);
                ViewAnimator.animate(surroundTv).translationX(0, 25, -25, 25, -25, 15, -15, 6, -6, 0).duration(500).start()
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                animationHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStatus == TYPE_QUEING) {
                                            if(progressView != null) {
                                                progressView.setVisibility(View.VISIBLE);
                                                if (surroundTv != null) {
                                                    surroundTv.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }, 300);
                            }
                        });
            } else {
                playerOut.setVisibility(VISIBLE);
                ViewAnimator.animate(playerOut).translationX(0, 25, -25, 25, -25, 15, -15, 6, -6, 0).duration(500).start()
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                animationHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStatus == TYPE_QUEING) {
                                            if(progressView != null) {
                                                progressView.setVisibility(View.VISIBLE);
                                                if (playerOut != null) {
                                                    playerOut.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }, 300);
                            }
                        });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Steps run in order: guard, record the letter, play the click, highlight, then disable all
     * four options so a second tap cannot commit again before the result comes back through
     * setSubmitAnswerSuccess.
     */
    public void clickOptionButton(CLAnswerOptionView clanswerOptionView, String option) {
        if (showCannotAnswer() || isTimeViewShow()) { //如果是不能答题的题，或者有倒计时的展示，都不触发点击事件。
            return;
        }
        mAnswer = option;
        startPlay(CLICK_MUSIC_PATH);
        clanswerOptionView.setOptionTextColor(Color.WHITE);
        clanswerOptionView.setBottomBackgroudColor(getContext().getResources().getColor(R.color.clanswer_color_7057ee));
        clanswerOptionView.invalidate();
        setBtnEnable(false);
        AnswerWsAPi.commitAnswer(getContext(), mAnswer, queIndex, null);
        E.answerPath("题目 ｛" + (queIndex + 1) + "｝用户-提交-" + mAnswer);
    }

    /**
     * Only the upper-case letters A to D match; null, lower case or anything else gives null,
     * which every caller checks.
     */
    private CLAnswerOptionView getOptionViewByAnswer(String answer) {
        if ("A".equals(answer)) {
            return optionA;
        } else if ("B".equals(answer)) {
            return optionB;
        } else if ("C".equals(answer)) {
            return optionC;
        } else if ("D".equals(answer)) {
            return optionD;
        }
        return null;
    }


    /**
     * Returns the pick only when queIndex_ matches the question shown, otherwise ""; it can be
     * null after a failed submission.
     */
    public String getAnswer(int queIndex_) {
        return queIndex == queIndex_ ? mAnswer : "";
    }

    public ImageView getImageView() {
        return questionImg;
    }


    public void setOnTimeCountDownFinishListener(OnTimeCountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Clears both handlers' posts, cancels vibration and stops both countdowns, so no delayed tick
     * touches the detached view; it then closes the cached asset and stops the player.
     */
    @Override
    protected void onDetachedFromWindow() {
        animationHandler.removeCallbacksAndMessages(null);
        submitHandler.removeCallbacksAndMessages(null);
        if (null != vibrator) {
            vibrator.cancel();
        }
        stop(REQ_WHAT);
        stop(REQ_ANSWER_SHOW_TIME);
        E.e("xyz===devuser===CLAnswerQuestionView===onDetachedFromWindow=====");
        IOUtils.closeQuietly(adf);
        adf = null;
        if (mPlayerManager != null) {
            mPlayerManager.stopPlaying();
        }

        super.onDetachedFromWindow();
    }

    /**
     * A failure while the question is still running clears the pick, unlocks the options and asks
     * the user to resubmit; at any other status the result is only recorded.
     */
    public void setSubmitAnswerSuccess(boolean status) {
        submitAnswerSuccess = status;
        E.answerPath("题目 ｛" + (queIndex + 1) + "｝提交-" + (submitAnswerSuccess ? "成功" : "失败"));
        if (!submitAnswerSuccess && mStatus == TYPE_QUEING) {
            mAnswer = null;
            resetOption();
            setBtnEnable(true);
            if (!status) {
                Toast.makeText(getContext(), "答案提交失败，请重新提交", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * For status 2 at index 2 it returns "答对 {3} ". An unknown status leaves the label null, so
     * the text begins with "null". fromCmd is looked up in AnswerWsAPi.keyMap only for the logged
     * line.
     */
    public static String printQuestionStatus(int status, int index, int fromCmd) {
        String bannerTypeStr = null;
        switch (status) {
            case TYPE_QUEING:
                bannerTypeStr = "******答题中的******";
                break;
            case TYPE_SHOW_TIME_OUT:
                bannerTypeStr = "时间到";
                break;
            case TYPE_SHOW_ANSWER_RIGHT:
                bannerTypeStr = "答对";
                break;
            case TYPE_SHOW_ANSWER_ERONG:
                bannerTypeStr = "答错";
                break;
            case TYPE_ANSWER:
                bannerTypeStr = "答案来了";
                break;
            case TYPE_COMMENT:
                bannerTypeStr = "注解来了";
                break;
            default:
                break;
        }
        String msg = bannerTypeStr + " {" + (index + 1) + "} ";
        E.e("DevLog " + msg + " {" + AnswerWsAPi.keyMap.get(fromCmd) + "--" + fromCmd + "}");
        return msg;
    }
}
