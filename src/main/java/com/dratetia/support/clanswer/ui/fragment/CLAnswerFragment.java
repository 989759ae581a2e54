/*
 * Runs a timed quiz session in a fragment over a websocket request API. A countdown Handler
 * schedules the question, answer and result requests. Responses pushed in through onMessage are
 * routed to show methods, which pick a view state from elapsed server time. The control loop runs
 * in a fixed order: initUI requests the first question, the question view's countdown starts
 * answer polling, its answer countdown expands the explain view, and the explain countdown
 * requests the next question or opens the result screen. The fields queAnsModel, preIndex and
 * showAnswerIndex are shared by the pulled and broadcast paths, so a question switch plays its
 * sound only on an index change and an answer renders once per index.
 */
package com.dratetia.support.clanswer.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.dratetia.support.clanswer.E;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.mediaplay.MediaPlayerManager;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.AnswerModel;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.model.QueAnsModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.ui.activity.CLAnswerResultActivity;
import com.dratetia.support.clanswer.utils.DisplayUtils;
import com.dratetia.support.clanswer.widget.CLAnswerExplainView;
import com.dratetia.support.clanswer.widget.CLAnswerQuestionView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.IOUtils;

public class CLAnswerFragment extends BaseFragment {

    /**
     * Request codes double as Message.what values, so each countdown can be removed on its own
     * through stop(what).
     */
    private static final int REQ_NEXT_QUE = 10003;
    private static final int REQ_QUE_ANSWER_AND_COMMENTS = 10004;
    private static final int REQ_ACTIVE_RESULT = 10005;
    /**
     * Holds the latest question and is replaced on each question message. The answer handlers
     * merge answer fields into it, and the explain countdown reads its comments and index.
     */
    private QueAnsModel queAnsModel;

    private CLAnswerQuestionView clAnswerQuestionView;
    private CLAnswerExplainView clAnswerExplainView;
    private ScaleAnimation scaleAnimation;

    private UserModel userModel;
    private ActiveModel activeModel;
    private final static String EXTRA_ACTIVEMODEL = "extra_active_model";

    private final static String EXTRA_USERINFO = "extra_userinfo";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            if (msg.arg1 > 0) {
                int arg1 = msg.arg1 - 1;
                Message message = Message.obtain();
                message.what = msg.what;
                message.arg1 = arg1;
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                if (msg.what == REQ_NEXT_QUE) {
                    // A detached fragment has no activity, so the request is dropped and the
                    // countdown simply ends.
                    if (getActivity() != null) {
                        AnswerWsAPi.getExamQue(getActivity(), null);
                    }
                } else if (msg.what == REQ_QUE_ANSWER_AND_COMMENTS) {
                    if (getActivity() != null) {
                        AnswerWsAPi.getAnswer(getActivity(), null);
                    }
                } else if (msg.what == REQ_ACTIVE_RESULT) {
                    if (getActivity() != null) {
                        AnswerWsAPi.getActiveResult(getActivity(), null);
                    }
                }
            }
        }
    };

    /**
     * 倒计时 needTime 秒后发出 what 对应的请求
     */
    private void start(int needTime, int what) {
        // Removing any pending message of the same kind first means a restart replaces the old
        // countdown instead of running two in parallel.
        stop(what);
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = needTime;
        mHandler.sendMessage(message);
    }

    private void stop(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * Both models are stored as Serializable arguments so they survive fragment recreation; initUI
     * reads them back.
     */
    public static CLAnswerFragment newInstance(ActiveModel activeModel, UserModel userModel) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACTIVEMODEL, activeModel);
        args.putSerializable(EXTRA_USERINFO, userModel);
        CLAnswerFragment fragment = new CLAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_fragment_answer_layout;
    }

    private ValueAnimator valueAnimator;

    /**
     * 注解视图的展开动画
     *
     * @param start 起始高度
     * @param end   结束高度
     */
    private void playExpandAnimation(int start, int end) {
        // A second expand request while one is running is ignored rather than queued.
        if (isAnimationRunning()) {
            return;
        }
        // The same animator instance is reconfigured on every call; it is created in initUI and
        // set to null in onDestroy.
        valueAnimator.setDuration(500L);
        valueAnimator.setIntValues(start, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                if (clAnswerExplainView != null) {
                    // The cast requires the explain view's parent to be a LinearLayout; each frame
                    // writes the animated value as the view's height.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) clAnswerExplainView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = value;
                        if (clAnswerExplainView != null) {
                            clAnswerExplainView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 动画是否执行中
     */
    private boolean isAnimationRunning() {
        // After onDestroy the animator is null, so this reports not running.
        if (valueAnimator == null) {
            return false;
        }
        return valueAnimator.isRunning();
    }

    /**
     * Hiding the explain view leaves its last animated height in the layout params; the next
     * expand restarts from 0.
     */
    private void initTranAni() {
        if (clAnswerExplainView != null) {
            clAnswerExplainView.setVisibility(View.GONE);

        }
    }

    @Override
    public void initUI(View v) {
        // Scales x from 0.5 to 1 and y from 0 to 1 around the view centre over 1500 ms; onDestroy
        // cancels it.
        scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        valueAnimator = new ValueAnimator();
        // startPlay relies on this manager being set before any sound is played.
        mPlayerManager = MediaPlayerManager.getInstance();
        if (getArguments() != null) {
            activeModel = (ActiveModel) getArguments().getSerializable(EXTRA_ACTIVEMODEL);
            userModel = (UserModel) getArguments().getSerializable(EXTRA_USERINFO);
        }
        clAnswerExplainView = v.findViewById(R.id.clanswer_answer_fragment_explain_view);
        clAnswerQuestionView = v.findViewById(R.id.clanswer_answer_fragment_question_view);
        if (clAnswerQuestionView != null && userModel != null) {
            clAnswerQuestionView.setUserStatus(userModel.status);
        }
        // Both views must exist in the layout, because the listeners are attached without null
        // checks.
        clAnswerQuestionView.setOnTimeCountDownFinishListener(new CLAnswerQuestionView.OnTimeCountDownFinishListener() {
            @Override
            public void showAnswerCountDownFinish() {
                //展示注释
                if (clAnswerExplainView != null && activeModel != null && queAnsModel != null) {
                    // The explain view starts with the full comment duration here, unlike showQue,
                    // which starts it from the time actually remaining.
                    clAnswerExplainView.setMaxTime(activeModel.comment_duration);
                    clAnswerExplainView.setTime(activeModel.comment_duration);
                    clAnswerExplainView.setExplain(queAnsModel.comments);
                    // Measures the explain view's content height at screen width minus 33 dp per
                    // side, then expands from 0 to that height.
                    expainViewHeight = DisplayUtils.getMeasureHeight(clAnswerExplainView, DisplayUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(33.0f) * 2);
                    clAnswerExplainView.setVisibility(View.VISIBLE);
                    playExpandAnimation(0, expainViewHeight);
                    E.e("ccm=======\u7b54\u6848\u5c55\u793a\u5b8c\u4e4b\u540e\uff0c\u5f00\u59cb\u5c55\u793a\u6ce8\u89e3======");
                }
            }

            @Override
            public void timeCountDownFinish() {
                //进入拉取答案的轮询
                start(1, REQ_QUE_ANSWER_AND_COMMENTS);
            }
        });
        clAnswerExplainView.setOnTimeCountDownFinishListener(new CLAnswerExplainView.OnTimeCountDownFinishListener() {
            @Override
            public void timeCountDownFinish() {
                // Callbacks arriving after the fragment lost its activity or view do nothing.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // Question indexes start at 0, so with total_question 12 the last question has
                // index 11.
                boolean isLastQuestion = queAnsModel != null && activeModel != null && queAnsModel.index == activeModel.total_question - 1;
                if (isLastQuestion) {
                    //答题完毕
                    try {
                        // Users in LOOK or OUT status leave with win=false and others with
                        // win=true. Any exception here falls back to win=false.
                        if (userModel != null && userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT) {
                            if (getActivity() != null) {
                                CLAnswerResultActivity.enter(getActivity(), userModel, false);
                                getActivity().finish();
                            }
                        } else {
                            if (getActivity() != null) {
                                CLAnswerResultActivity.enter(getActivity(), userModel, true);
                                getActivity().finish();
                            }
                        }
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            CLAnswerResultActivity.enter(getActivity(), userModel, false);
                            getActivity().finish();
                        }
                    }
                } else {
                    // Not the last question, so the next one is pulled after one second unless a
                    // broadcast question arrives first.
                    start(1, REQ_NEXT_QUE);
                }
            }
        });

        // The first question is pulled one second after the UI is built.
        start(1, REQ_NEXT_QUE);
    }

    /**
     * Handles a pulled question. It plays the switch sound only when the index differs from
     * preIndex, then records the index. Unlike the broadcast path, it neither checks for skipped
     * questions nor cancels a pending next-question request.
     */
    private void onGetQuestionCallBack(QueAnsModel queAnsModel) {
        if (queAnsModel != null) {
            if (queAnsModel.index != preIndex) {
                startPlay(CHANGE_ANOTHER_QUE_MUSIC, false);
            }
            preIndex = queAnsModel.index;
            E.e("ccm=======\u4e3b\u52a8\u83b7\u53d6\u9898\u76ee" + (preIndex + 1));
        }
        this.showQue(queAnsModel);
    }

    private void onGetAnswerResult(AnswerModel answerModel) {
        if (answerModel != null) {
            // With no current question, an empty model is created only to hold the answer fields.
            if (this.queAnsModel == null) {
                this.queAnsModel = new QueAnsModel();
            }
            this.queAnsModel.answer = answerModel.answer;
            this.queAnsModel.answer_detail = answerModel.answer_detail;
            this.queAnsModel.comments = answerModel.comments;
            E.e("ccm=======\u4e3b\u52a8\u83b7\u53d6\u7b54\u6848" + (this.queAnsModel.index + 1));
            //说明，这个答案已经展示过了
            if (showAnswerIndex == this.queAnsModel.index) {
                E.e("ccm=======\u4e3b\u52a8\u83b7\u53d6\u7b54\u6848 \u4f46\u7b54\u6848\u5df2\u7ecf\u5c55\u793a\u8fc7\u4e86");
                return;
            }
            showAnswerIndex = this.queAnsModel.index;
            this.queAnsModel.fromCmd = AnswerWsAPi.CMD_GET_ANSWER_RESULT;
            this.showQue(this.queAnsModel);
        }
    }

    /**
     * 给答题界面绑定用户的状态
     */
    public void bindUserModel(UserModel userModel) {
        this.userModel = userModel;
        if (userModel != null && clAnswerQuestionView != null) {
            clAnswerQuestionView.setUserStatus(userModel.status);
            E.e("====\u6539\u53d8\u7528\u6237\u72b6\u6001====" + userModel.status);
        }
    }

    /**
     * Returns the question view's answer for preIndex, or an empty string before the view exists.
     */
    public String getMAnswer() {
        if (clAnswerQuestionView != null) {
            return clAnswerQuestionView.getAnswer(preIndex);
        }
        return "";
    }

    /**
     * 计算当前问题剩余可答题时间
     *
     * @param queIndex 当前问题的index
     * @return 剩余可答题时间
     */
    private int getLeftShowQueTime(int queIndex) {
        int leftShowQueTime = 0;
        if (activeModel != null) {
            long currentTime = activeModel.getServerTime();
            long allDu = currentTime - activeModel.start_time;
            int perTime = activeModel.answer_duration + activeModel
                    .pub_duration + activeModel.comment_duration;
            leftShowQueTime = (int) (activeModel.answer_duration - (allDu - perTime * queIndex));
        }
        return leftShowQueTime;
    }

    private void showQue(QueAnsModel queAnsModel) {
        if (queAnsModel != null) {
            //展示的是答案
            if (!TextUtils.isEmpty(queAnsModel.comments)) {
                //1.先算出现在问题序号,然后算出来总的时间是多少，再算出这个问题的答题时间是多少
                if (activeModel != null) {
                    int index = queAnsModel.index;
                    long currentTime = activeModel.getServerTime();
                    long allDu = currentTime - activeModel.start_time;
                    int perTime = activeModel.answer_duration + activeModel
                            .pub_duration + activeModel.comment_duration;
                    // Despite its name, queremainTime is the time elapsed within this question's
                    // slot, and leftComTimeItem is the time past the answering phase.
                    int queremainTime = (int) (allDu - perTime * index);

                    int leftComTimeItem = queremainTime - activeModel.answer_duration;
                    // With durations 10, 5 and 8, an elapsed 17 gives leftComTimeItem 7, which is
                    // in [5, 13), so this is the comment phase with 8 - (7 - 5) = 6 left. An
                    // elapsed 12 gives 2 < 5, so this is the publish phase with 3 left. At 13 or
                    // beyond, neither branch runs and nothing changes.
                    if (leftComTimeItem >= activeModel.pub_duration && leftComTimeItem < activeModel.pub_duration + activeModel
                            .comment_duration) {
                        //算出注释剩余的时间
                        int comRemainDuration = activeModel.comment_duration - (leftComTimeItem - activeModel.pub_duration);
                        if (clAnswerQuestionView != null) {
                            // The remaining time is capped only by the phase length passed as the
                            // maximum.
                            clAnswerQuestionView.setVisibility(View.VISIBLE);
                            clAnswerQuestionView.bindData(CLAnswerQuestionView.TYPE_COMMENT, queAnsModel, comRemainDuration, activeModel.comment_duration);
                        }
                        if (clAnswerExplainView != null) {
                            clAnswerExplainView.setExplain(queAnsModel.comments);
                            clAnswerExplainView.setMaxTime(activeModel.comment_duration);
                            clAnswerExplainView.setTime(comRemainDuration);
                            clAnswerExplainView.setVisibility(View.VISIBLE);
                            expainViewHeight = DisplayUtils.getMeasureHeight(clAnswerExplainView, DisplayUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(33.0f) * 2);
                            playExpandAnimation(0, expainViewHeight);
                        }

                    } else if (leftComTimeItem < activeModel.pub_duration) {
                        //算出公布答案剩余的时间
                        int answerRemainDuration = activeModel.pub_duration - leftComTimeItem;
                        if (clAnswerQuestionView != null) {
                            clAnswerQuestionView.setVisibility(View.VISIBLE);
                            clAnswerQuestionView.bindData(CLAnswerQuestionView.TYPE_ANSWER, queAnsModel, answerRemainDuration, activeModel.pub_duration);
                        }
                        if (clAnswerExplainView != null) {
                            initTranAni();
                        }
                    }
                }
            } else {
                //2.展示的是问题
                if (activeModel != null) {
                    // Question phase: remaining answer time from the server-time slot, with
                    // answer_duration as the maximum.
                    int remainDuration = getLeftShowQueTime(queAnsModel.index);
                    if (clAnswerQuestionView != null) {
                        clAnswerQuestionView.setVisibility(View.VISIBLE);
                        clAnswerQuestionView.bindData(CLAnswerQuestionView.TYPE_QUEING, queAnsModel, remainDuration, activeModel.answer_duration);
                    }
                    if (clAnswerExplainView != null) {
                        initTranAni();
                    }
                }
            }
        }
    }

    /**
     * Asset file names opened through the AssetManager for playback.
     */
    private final static String AWARDS_MUSIC = "clanswer_awards_bgm.mp3";
    private final static String CHANGE_ANOTHER_QUE_MUSIC = "clanswer_change_another_bgm.mp3";
    private MediaPlayerManager mPlayerManager;
    /**
     * Open descriptor for mPrePath, kept across plays and reused until the path changes or
     * stopPlay runs.
     */
    private AssetFileDescriptor adf;
    private String mPrePath;
    private int expainViewHeight;

    /**
     * A new path closes the old descriptor so the next asset is opened. If the player is already
     * playing, this call only pauses it and starts nothing new. An asset that fails to open is
     * ignored, leaving adf null and no sound. With isLoop, each completion calls back in with the
     * same path.
     */
    private void startPlay(final String path, final boolean isLoop) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.equals(mPrePath)) {
                closeAdf();
                mPrePath = path;
            }
        }
        try {
            if (mPlayerManager != null && mPlayerManager.getMediaPlayer() != null && mPlayerManager.getMediaPlayer().isPlaying()) {
                mPlayerManager.pausePlaying();

            } else {
                if (adf == null) {
                    try {
                        adf = getResources().getAssets().openFd(path);
                    } catch (Exception e) {
                    }
                }
                if (adf != null) {
                    mPlayerManager.startPlaying(adf.getFileDescriptor(), adf.getStartOffset(), adf.getLength(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (isLoop) {
                                startPlay(path, true);
                            }
                        }
                    }, new MediaPlayerManager.OnStartListener() {
                        @Override
                        public void onStart(MediaPlayer mediaPlayer) {
                        }
                    }, new MediaPlayerManager.OnProgressListener() {
                        @Override
                        public void onProgress(MediaPlayer mediaPlayer, int position) {
                        }
                    });

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after closing makes the next startPlay reopen the asset.
     */
    private void closeAdf() {
        IOUtils.closeQuietly(adf);
        adf = null;
    }

    private void stopPlay() {
        closeAdf();
        if (mPlayerManager != null) {
            mPlayerManager.stopPlaying();
        }
    }


    public void onFailure(int code, int cmd, String msg) {
        // Code 412 is never retried. Failed question (10006) and answer (10008) requests are
        // resent at once, with no delay or limit. A refused answer (10007) lets the user pick again.
        if (cmd == AnswerWsAPi.CMD_GET_COMMIT_ANSWER) {
            // The submission is marked failed whatever the error code.
            clAnswerQuestionView.setSubmitAnswerSuccess(false);
        }
        if (code != AnswerWsAPi.ERROR_CODE) {
            // These retries call the API directly instead of going through the handler, so stop()
            // cannot cancel them.
            if (cmd == AnswerWsAPi.CMD_GET_EXAM_QUE) {
                AnswerWsAPi.getExamQue(getActivity(), null);
            } else if (cmd == AnswerWsAPi.CMD_GET_ANSWER_RESULT) {
                AnswerWsAPi.getAnswer(this.getActivity(), null);
            }
        }
    }

    /**
     * Routes a socket message by cmd. The host must call this on every response.
     */
    public void onMessage(AnswerResponseModel model) {
        if (model == null) {
            return;
        }
        if (activeModel != null) {
            // The server time is refreshed before dispatch, so any timing computed by the handlers
            // below starts from this message's time.
            activeModel.serverTime = model.getTime();
        }
        if (model.cmd == AnswerWsAPi.CMD_GET_EXAM_QUE) {
            //问题
            if (clAnswerExplainView != null) {
                clAnswerExplainView.stop();
            }
            // Replacing the model drops any answer fields merged in for the previous question.
            queAnsModel = model.toQueAnsModel();
            queAnsModel.fromCmd = model.cmd;
            //主动获取题目
            onGetQuestionCallBack(queAnsModel);
        } else if (model.cmd == AnswerWsAPi.CMD_RECEIVERD_EXAM_QUE) {
            if (clAnswerExplainView != null) {
                clAnswerExplainView.stop();
            }
            queAnsModel = model.toQueAnsModel();
            queAnsModel.fromCmd = model.cmd;
            //广播问题
            onReceiveQuestionCallBack(queAnsModel);
        } else if (model.cmd == AnswerWsAPi.CMD_GET_ANSWER_RESULT) {
            AnswerModel answerModel = model.toAnswerModel();
            //主动获取答案
            onGetAnswerResult(answerModel);
        } else if (model.cmd == AnswerWsAPi.CMD_RECEIVERD_ANSWER) {
            AnswerModel answerModel = model.toAnswerModel();
            //广播答案
            onReceiveAnswerResult(answerModel);
        } else if (model.cmd == AnswerWsAPi.CMD_GET_COMMIT_ANSWER) {
            //检测答案提交成功没
            boolean submitSuccess = model.getCode() == 0;
            clAnswerQuestionView.setSubmitAnswerSuccess(submitSuccess);
        } else if (model.cmd == AnswerWsAPi.CMD_RECEIVERD_RESULT) {
            //广播获取结果
            onReceiveActiveResult(model);
        }
    }

    /**
     * Index of the last question whose answer was shown; -1 means none yet.
     */
    private int showAnswerIndex = -1;

    /**
     * Handles a broadcast answer. If it matches the current question (preIndex), the pending
     * answer poll is cancelled because the push already delivered it. It then merges the answer
     * and applies the same once-per-index guard as the pulled path.
     */
    private void onReceiveAnswerResult(AnswerModel answerModel) {
        if (answerModel != null) {
            if (queAnsModel == null) {
                queAnsModel = new QueAnsModel();
            }
            if (queAnsModel.index == preIndex) {
                stop(REQ_QUE_ANSWER_AND_COMMENTS);
                E.e("ccm=======\u505c\u6b62\u4e3b\u52a8\u83b7\u53d6\u8bf7\u6c42" + (queAnsModel.index + 1));
            }

            E.e("ccm=======\u5e7f\u64ad\u83b7\u53d6\u7b54\u6848" + (queAnsModel.index + 1));
            E.e("ccm=======" + (queAnsModel.index + 1) + " \u7b54\u6848 = " + answerModel.toString());
            queAnsModel.answer = answerModel.answer;
            queAnsModel.answer_detail = answerModel.answer_detail;
            queAnsModel.comments = answerModel.comments;
            //说明，这个答案已经展示过了
            if (showAnswerIndex == queAnsModel.index) {
                E.e("ccm=======\u5e7f\u64ad\u83b7\u53d6\u7b54\u6848 \u4f46\u7b54\u6848\u5df2\u7ecf\u5c55\u793a\u8fc7\u4e86");
                return;
            }
            showAnswerIndex = queAnsModel.index;
            queAnsModel.fromCmd = AnswerWsAPi.CMD_RECEIVERD_ANSWER;

            this.showQue(queAnsModel);
        }
    }

    /**
     * Index of the last question seen on either path, starting at 0. It drives the switch sound,
     * skip detection and getMAnswer.
     */
    private int preIndex = 0;

    /**
     * Handles a broadcast question. A jump of more than one index while the user is answering sets
     * the status to OUT: preIndex 3 and incoming 5 give a gap of 2, while 3 to 4 is normal. A
     * newer index cancels the pending next-question pull, since the push already delivered it.
     */
    private void onReceiveQuestionCallBack(QueAnsModel queAnsModel) {
        if (queAnsModel != null) {
            //如果跳题了且用户处于状态2，则把状态置为0
            if (queAnsModel.index - preIndex > 1 && userModel != null && userModel.status == CLAnswerQuestionView.TYPE_USER_ANSWERING) {
                //跳题了
                E.e("ccm======\u9898\u76ee\u4ece\u7b2c" + preIndex + "\u9898\uff0c\u8df3\u5230\u4e86\u7b2c" + queAnsModel.index + "\u9898");
                userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_OUT;
            }
            if (queAnsModel.index != preIndex) {
                startPlay(CHANGE_ANOTHER_QUE_MUSIC, false);
            }
            if (queAnsModel.index > preIndex) {
                if (mHandler != null) {
                    mHandler.removeMessages(REQ_NEXT_QUE);
                }
            }
            preIndex = queAnsModel.index;
        }
        this.showQue(queAnsModel);
    }

    private void onReceiveActiveResult(AnswerResponseModel activeResultModel) {
        // The converted result is not kept; the win decision uses only the user status.
        activeResultModel.toActiveResultModel();
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean win = true;
            // A null userModel leaves win true; only LOOK or OUT turn it false.
            if (userModel != null && (userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT)) {
                win = false;
            }
            CLAnswerResultActivity.enter(getActivity(), userModel, win);
            getActivity().finish();
        }
        E.e("ccm=======\u5e7f\u64ad\u83b7\u53d6\u7ed3\u679c");
    }

    @Override
    public void onDestroy() {
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }

        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

        stopPlay();
        stop(REQ_NEXT_QUE);
        stop(REQ_QUE_ANSWER_AND_COMMENTS);
        super.onDestroy();
    }

    /**
     * Index of the last question seen, for the host.
     */
    public int getPreIndex() {
        return preIndex;
    }

}
