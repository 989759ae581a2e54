/*
 * Runs the quiz event home screen. It shows an account panel, the next event's time and prize, and
 * an entry button whose look and action depend on login state and on where the server clock sits
 * in the event schedule. Data arrive two ways: Retrofit calls through CLAnswerClient (user, event,
 * server config, push setting), and socket replies handled by onMessage and onFailure, which are
 * registered from onResume to onPause. initActivityInfoUI turns server timestamps into actStatus
 * and posts a delayed GETTING_ACT_INFO message so the event is fetched again at the next phase
 * change. A tap on the entry button reads actStatus through afterClick, and a join reply opens the
 * question screen.
 */
package com.dratetia.support.clanswer.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.clanswer.AnswerLogger;
import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.ResultHandler;
import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.api.https.CLAnswerClient;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.model.BaseJsonHolder;
import com.dratetia.support.clanswer.model.JsonObjectHolder;
import com.dratetia.support.clanswer.model.ServerModel;
import com.dratetia.support.clanswer.model.ShareModel;
import com.dratetia.support.clanswer.model.SharePageModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.umeng.EventAgent;
import com.dratetia.support.clanswer.utils.DateUtils;
import com.dratetia.support.clanswer.utils.ScreenshotUtils;
import com.dratetia.support.clanswer.utils.TimelineAgent;
import com.dratetia.support.clanswer.widget.CLAnswerQuestionView;
import com.dratetia.support.clanswer.widget.HeadTitleView;
import com.dratetia.support.clanswer.widget.RoundedImageView;
import com.dratetia.support.clanswer.widget.dialog.CLAnswerInputDialog;
import com.dratetia.support.clanswer.widget.dialog.CLAnswerReliveDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活动首页
 */
public class CLAnswerStartActivity extends AnswerBaseActivity {
    /**
     * Event phases in time order: not yet in the ready window, inside the ready window before
     * start, questions running, after all questions but before end_time (results), and past
     * end_time. initActivityInfoUI sets them, and afterClick reads them when the entry button is
     * tapped.
     */
    private static final int ACTSTATUS_UNOPEN = 1;
    private static final int ACTSTATUS_WAITING = 2;
    private static final int ACTSTATUS_PLAYING = 3;
    private static final int ACTSTATUS_OVER = 4;
    private static final int ACTSTATUS_RESULT = 5;

    /**
     * Delivers the delayed GETTING_ACT_INFO message that triggers the next event fetch. It is
     * released in onDestroy.
     */
    ResultHandler<CLAnswerStartActivity> handler;

    LinearLayout acitivtyStartInfos;
    TextView activityStartTimeTv;
    TextView goldNumsTv;

    LinearLayout questionEnter;
    LinearLayout loginLayout;
    LinearLayout notifyManagerLL;
    TextView tipManagerTv;
    TextView tvRule;
    ImageView userAvatarImg;
    TextView userNameTv;
    TextView myBalanceTv;
    TextView reliveCardNumTv;
    RoundedImageView ivHead;
    TextView tvUserName;
    TextView tvCode;
    TextView cashOut;
    TextView inviteInput;
    HeadTitleView titleView;
    TextView moreReliveCarTv;
    TextView loginTv;
    View avatarView;
    TextView inviteFriends;
    ImageView notifyImgArrow;
    SwitchCompat switchButton;
    ProgressBar progressBar;
    FrameLayout notifyFrame;
    RelativeLayout enterRl;

    TextView enterTv;
    ImageView penImg;
    ProgressBar centerProgress;

    TextView notifyStatusTv;

    /**
     * The phase from the last draw of event info. afterClick reads it at tap time, not when the
     * listener was bound.
     */
    private int actStatus;
    UserModel userModel;
    private ActiveModel activeInfoModel;
    /**
     * Local wall-clock seconds at the last draw of event info, set by initActivityInfoUI.
     */
    private long preTime;
    /**
     * Online player count as text, taken from the user-number socket replies. It stays null until
     * the first such reply arrives. It is copied onto userModel.num before the question or result
     * screen is opened.
     */
    private String mNum;
    /**
     * Counts finished return strokes of the pen animation. Its parity decides whether the next
     * forward stroke waits 700 ms.
     */
    private int animatorNum;
    private ObjectAnimator penForwardAnimator;
    private ObjectAnimator penBackAnimator;
    /**
     * Set before sending the user to login. onResume then rebuilds the logged-in panel once, if
     * the user came back logged in.
     */
    boolean needRefresh = false;

    /**
     * The handler message code that means "fetch event info now".
     */
    public static final int GETTING_ACT_INFO = 1;

    public static void enter(Context context) {
        context.startActivity(new Intent(context, CLAnswerStartActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clanswer_activity_start;
    }

    @Override
    protected void initView() {
        EventAgent.onEvent(this, "706_lsj_page", "首页");
        tvRule = $(R.id.clanswer_tv_rule);
        loginLayout = $(R.id.clanswer_login_layout);
        ivHead = $(R.id.clanswer_login_user_avatar2);
        tvUserName = $(R.id.clanswer_login_user_name2);
        tvCode = $(R.id.clanswer_invitation_code);
        avatarView = $(R.id.clanswer_login_user_avatar_bg);
        titleView = $(R.id.head_title_view);
        questionEnter = $(R.id.clanswer_ll_enter);
        cashOut = $(R.id.clanswer_btn_cash_out);
        inviteInput = $(R.id.clanswer_btn_input_invite_code);
        notifyManagerLL = $(R.id.clanswer_bottom_msg_manager);
        tipManagerTv = $(R.id.clanswer_tv_msg_manager);
        activityStartTimeTv = $(R.id.clanswer_tv_start_time);
        goldNumsTv = $(R.id.clanswer_tv_bonus_amount);
        userAvatarImg = $(R.id.clanswer_login_user_avatar);
        userNameTv = $(R.id.clanswer_login_user_name);
        myBalanceTv = $(R.id.clanswer_tv_gold_num);
        moreReliveCarTv = $(R.id.clanswer_tv_more_relive_cards);
        reliveCardNumTv = $(R.id.clanswer_tv_relive_card_nums);
        loginTv = $(R.id.clanswer_btn_login_win);
        inviteFriends = $(R.id.clanswer_btn_invite_friends);
        notifyImgArrow = $(R.id.clanswer_img_arrow_manager);
        switchButton = $(R.id.clanswer_switch_btn_manager);
        progressBar = $(R.id.clanswer_progress_open);
        notifyFrame = $(R.id.clanswer_fl_manager);
        enterRl = $(R.id.clanswer_imgs_enter);
        enterTv = $(R.id.clanswer_tv_enter);
        acitivtyStartInfos = $(R.id.clanswer_ll_start_time);
        centerProgress = $(R.id.clanswer_center_progress);
        penImg = $(R.id.clanswer_img_1);
        notifyStatusTv = $(R.id.clanswer_tv_notify_status);

        // The avatar only reacts while logged out, by starting the host login flow.
        userAvatarImg.setOnClickListener(v -> {
            if (!isLogin()) {
                CLAnswerManager.getIns().getCLAnswerCallBack().goToLogin(CLAnswerStartActivity.this);
            }
        });
        // Passing true forces a server config fetch even when logged out or already connected.
        // Passing false means this call does not reconnect by itself, because bindClick starts the
        // connection for logged-in users.
        getServerUrl(true, false);
        // The handler must exist before any event response reaches initActivityInfoUI, which posts
        // to it without a null check.
        initHandler();
        bindClick();

        // Opens the fixed rule page through the host callback, and only when one is set.
        tvRule.setOnClickListener(v -> {
            if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                CLAnswerManager.getIns().getCLAnswerCallBack().gotoWebActivity(CLAnswerStartActivity.this, "https://answer.example/url/rule");
            }
        });
    }

    private void initHandler() {
        // The only message handled is GETTING_ACT_INFO, which refetches event info over HTTP.
        handler = new ResultHandler<>(this, new ResultHandler.HandleMessage() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GETTING_ACT_INFO) {
                    requestActiveInfo();
                }
            }
        });
    }

    /**
     * 未登录ui展示和绑定事件
     */
    private void bindClick() {
        // While logged out, every account widget returns to its default text, and each action
        // listener except login is cleared. A stale listener from an earlier logged-in draw
        // therefore cannot fire.
        if (!isLogin()) {
            notifyManagerLL.setVisibility(View.GONE);
            questionEnter.setVisibility(View.GONE);
            questionEnter.setOnClickListener(null);

            userAvatarImg.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            userAvatarImg.setImageResource(R.drawable.clanswer_avatar_default);
            userNameTv.setText("未登录");

            loginLayout.setVisibility(View.GONE);
            ivHead.setImageResource(R.drawable.clanswer_avatar_default);
            tvUserName.setText("未登录");
            tvCode.setText("我的邀请码：");
            cashOut.setVisibility(View.INVISIBLE);
            cashOut.setOnClickListener(null);
            goldNumsTv.setText("0");
            reliveCardNumTv.setText("0");
            myBalanceTv.setText("0");
            // The size is reset to 30 here because loginedUI may have shrunk it to 20 for a long
            // balance.
            myBalanceTv.setTextSize(30);
            moreReliveCarTv.setVisibility(View.INVISIBLE);
            moreReliveCarTv.setOnClickListener(null);
            loginTv.setVisibility(View.VISIBLE);
            // needRefresh lets onResume detect the return from the login flow and redraw as logged
            // in.
            loginTv.setOnClickListener(v -> {
                needRefresh = true;
                CLAnswerManager.getIns().getCLAnswerCallBack().goToLogin(CLAnswerStartActivity.this);

            });
            inviteInput.setOnClickListener(null);
            inviteInput.setVisibility(View.GONE);
            inviteFriends.setOnClickListener(null);
            inviteFriends.setVisibility(View.GONE);

        } else {
            // When logged in, the socket is opened and the user is fetched over HTTP. That fetch
            // in turn refetches event info.
            startConnect();
            getUserInfo();

        }

    }

    private void getUserInfo() {
        // The spinner is hidden on both success and failure. On failure the panel keeps whatever
        // it showed before.
        showLoading();
        CLAnswerClient.getAnswerApi().getUserInfo().enqueue(new Callback<JsonObjectHolder<UserModel>>() {
            @Override
            public void onFailure(Call<JsonObjectHolder<UserModel>> call, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onResponse(Call<JsonObjectHolder<UserModel>> call, Response<JsonObjectHolder<UserModel>> response) {
                hideLoading();
                // An empty body or missing data leaves userModel and the UI untouched, and skips
                // the event refetch.
                if (response.body() != null && response.body().getData() != null) {
                    userModel = response.body().getData();
                    loginedUI(userModel);
                    // This refetches the activity block because its visibility depends on isLogin,
                    // so it is redrawn with current server time.
                    requestActiveInfo();
                }
            }
        });
    }

    @Override
    public void onFailure(int code, int cmd, String msg) {
        // Every socket failure hides the spinner that afterClick or getUserInfo showed, not just
        // join failures.
        super.onFailure(code, cmd, msg);
        hideLoading();
        // Cmd 10002 is a failed joinActive. The server message is shown, or a default if it is
        // empty.
        if (cmd == AnswerWsAPi.CMD_JOIN_ACTIVE) {
            AnswerLogger.e("onFailure 加入失败");
            Toast.makeText(this, TextUtils.isEmpty(msg) ? "加入失败" : msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 活动图片的点击
     */
    private void afterClick() {
        // Only the waiting and playing phases talk to the server. The joinActive reply arrives in
        // onMessage as CMD_JOIN_ACTIVE and opens the question screen, and a failure lands in
        // onFailure. The unopened and over phases only restore the start-time block.
        switch (actStatus) {
            case ACTSTATUS_UNOPEN:
                AnswerLogger.e("click 活动未开始");
                acitivtyStartInfos.setVisibility(View.VISIBLE);
                questionEnter.setVisibility(View.GONE);
                enterRl.setVisibility(View.GONE);
                Toast.makeText(CLAnswerStartActivity.this, "活动未开始", Toast.LENGTH_SHORT).show();
                break;

            // The spinner stays up until the socket answers the join request, either in onMessage
            // or in onFailure.
            case ACTSTATUS_WAITING:
                AnswerLogger.e("click 等待");
                showLoading();
                AnswerWsAPi.joinActive(this, null);
                break;

            case ACTSTATUS_PLAYING:
                AnswerLogger.e("click 进行中");
                showLoading();
                AnswerWsAPi.joinActive(this, null);
                // The status is changed on the same userModel that onMessage passes to the
                // question screen once the join reply arrives. Joining while questions are running
                // therefore opens that screen with TYPE_USER_STATUS_LOOK.
                if (userModel != null && userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK) {
                    userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_LOOK;
                }
                break;

            case ACTSTATUS_OVER:
                AnswerLogger.e("click 结束");
                acitivtyStartInfos.setVisibility(View.VISIBLE);
                questionEnter.setVisibility(View.GONE);
                enterRl.setVisibility(View.GONE);
                Toast.makeText(CLAnswerStartActivity.this, "活动已结束", Toast.LENGTH_SHORT).show();
                break;

            case ACTSTATUS_RESULT:
                // The result screen needs a user model. With none loaded, the tap does nothing.
                // The latest online count is attached before leaving.
                if (userModel != null) {
                    userModel.num = mNum;
                    CLAnswerResultActivity.enter(CLAnswerStartActivity.this, userModel, false);
                }
                break;

        }
    }


    /**
     * 前台展示和绑定事件
     */
    private void click() {
        if (activeInfoModel != null) {
            long curTime = System.currentTimeMillis() / 1000;
            long countTime = curTime - preTime;
            long startTimeout = activeInfoModel.start_time - activeInfoModel.ts - countTime;
            if (startTimeout <= 0) {    //活动开始
                long startQuestionTime = activeInfoModel.start_time + activeInfoModel.total_question
                        * (activeInfoModel.answer_duration + activeInfoModel.pub_duration
                        + activeInfoModel.comment_duration);
                if (activeInfoModel.ts + countTime > startQuestionTime && activeInfoModel.ts + countTime < activeInfoModel.end_time) {
                    if (userModel != null) {
                        userModel.num = mNum;
                    }
                    CLAnswerResultActivity.enter(CLAnswerStartActivity.this, userModel, false);
                } else if (activeInfoModel.ts + countTime > activeInfoModel.end_time) {
                    //活动结束
                    Toast.makeText(CLAnswerStartActivity.this, "活动已结束", Toast.LENGTH_SHORT).show();
                    requestActiveInfo();
                } else { //答题进行中
                    if (isLogin()) {
                        acitivtyStartInfos.setVisibility(View.GONE);
                    }
                    questionEnter.setBackground(getResources().getDrawable(R.drawable.clanswer_login_win_btn_selector));
                    questionEnter.setVisibility(View.VISIBLE);
                    enterRl.setVisibility(View.GONE);
                    enterTv.setText("进入观战");
                    showLoading();
                    if (userModel != null) {
                        AnswerLogger.e("joint 之前打印一下用户状态" + userModel.status);
                    }
                    AnswerWsAPi.joinActive(this, null);
                    if (userModel != null && userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK) {
                        userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_LOOK;
                    }
                }
            } else if (startTimeout > 0 && startTimeout < activeInfoModel.ready_duration) { // 半小时之内，启动进入答题页面
                if (isLogin()) {
                    acitivtyStartInfos.setVisibility(View.GONE);
                }
                questionEnter.setBackground(getResources().getDrawable(R.drawable.clanswer_cash_btn_selector));
                questionEnter.setVisibility(View.VISIBLE);
                enterRl.setVisibility(View.VISIBLE);
                initPenAnimation();
                enterTv.setText("进入答题");
                showLoading();
                if (userModel != null) {
                    AnswerLogger.e("joint 之前打印一下用户状态" + userModel.status);
                }
                AnswerWsAPi.joinActive(this, null);
            } else { //超过半小时
                acitivtyStartInfos.setVisibility(View.VISIBLE);
                questionEnter.setVisibility(View.GONE);
                enterRl.setVisibility(View.GONE);
                Toast.makeText(CLAnswerStartActivity.this, "活动未开始", Toast.LENGTH_SHORT).show();

            }

        }
    }

    private void initPenAnimation() {
        // This keeps a single tap loop even though every waiting-state refresh calls this method
        // again. penForwardAnimator is only assigned once the posted runnable runs.
        if (penForwardAnimator != null) {
            return;
        }
        // Posting to enterRl delays building the animators until the view's queued work runs,
        // after enterRl has just been made visible.
        enterRl.post(new Runnable() {
            @Override
            public void run() {
                // Each stroke moves the pen 50 px to the right over 400 ms, and penBackAnimator brings
                // it back.
                int distance = 50;
                penForwardAnimator = ObjectAnimator.ofFloat(penImg, "translationX", 0, distance);
                penForwardAnimator.setDuration(400);

                penForwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        penImg.setTranslationX(value);
                    }
                });


                penBackAnimator = ObjectAnimator.ofFloat(penImg, "translationX", distance, 0);
                penBackAnimator.setDuration(400);

                penBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        penImg.setTranslationX(value);
                    }
                });

                // Loop timing: forward 400 ms, back 400 ms, then animatorNum goes up. After the
                // first return the count is 1 (odd), so the next forward starts at once. After the
                // second return it is 2 (even), so the forward waits 700 ms. The result is two
                // quick strokes, then a pause, repeated.
                penBackAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatorNum++;
                        if (animatorNum % 2 == 0) {
                            penForwardAnimator.setStartDelay(700);
                        } else {
                            penForwardAnimator.setStartDelay(0);
                        }
                        penForwardAnimator.start();
                    }
                });

                // Each forward stroke ends by starting the return stroke. Together with the
                // listener above, the two animators form an endless loop that only onDestroy
                // stops.
                penForwardAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        penBackAnimator.start();
                    }
                });
                penForwardAnimator.start();
            }
        });
    }

    /**
     * 获取活动信息。
     */
    private void requestActiveInfo() {
        // This never shows the spinner itself, but both callbacks hide it. That clears a spinner
        // left by getUserInfo or a socket request. A failed fetch leaves the old activeInfoModel
        // and UI in place.
        CLAnswerClient.getAnswerApi().getActiveInfo().enqueue(new Callback<JsonObjectHolder<ActiveModel>>() {
            @Override
            public void onFailure(Call<JsonObjectHolder<ActiveModel>> call, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onResponse(Call<JsonObjectHolder<ActiveModel>> call, Response<JsonObjectHolder<ActiveModel>> response) {
                hideLoading();
                if (response.body() != null && response.body().getData() != null) {
                    // Only this HTTP path stores the model in the field. afterClick and the share
                    // buttons indirectly depend on the field through actStatus and ActiveModel.
                    activeInfoModel = response.body().getData();
                    initActivityInfoUI(activeInfoModel);

                }
            }
        });
    }

    /**
     * 展示活动信息
     */
    private void initActivityInfoUI(ActiveModel activeInfoModel) {
        // The parameter shadows the field, and this method never assigns the field. A model passed
        // in from a socket message is drawn but not stored, so afterClick and later redraws still
        // see the last model fetched by requestActiveInfo. preTime is reset on every call, even
        // when the model is null.
        preTime = System.currentTimeMillis() / 1000;
        if (activeInfoModel != null) {
            // Keeps start_time in a static slot on ActiveModel, where other code can read it
            // without this activity.
            ActiveModel.setStaticStartTime(activeInfoModel.start_time);
            // The server's ts and start_time are in seconds. They are scaled to milliseconds for
            // DateUtils.
            activityStartTimeTv.setText(DateUtils.getTime(activeInfoModel.ts * 1000, activeInfoModel.start_time * 1000));
            goldNumsTv.setText("¥" + DateUtils.doubleToString(activeInfoModel.total_bonus) + " 奖金");
            // Seconds until start by the server clock, for example start_time 1600 with ts 1000
            // gives 600. Zero or negative means the event has started.
            long countDownTime = activeInfoModel.start_time - activeInfoModel.ts;
            // Past end_time the entry is hidden and its listener cleared. Event info is then
            // fetched again after one hour (60 * 60 * 1000 ms).
            if (activeInfoModel.ts > activeInfoModel.end_time) {
                AnswerLogger.e("initActivityInfoUI-----------活动结束");
                actStatus = ACTSTATUS_OVER;
                acitivtyStartInfos.setVisibility(View.VISIBLE);
                questionEnter.setVisibility(View.GONE);
                questionEnter.setOnClickListener(null);
                enterRl.setVisibility(View.GONE);
                handler.removeMessages(GETTING_ACT_INFO);
                handler.sendEmptyMessageDelayed(GETTING_ACT_INFO, 60 * 60 * 1000);
                return;
            }
            // The question phase lasts total_question times the sum of the answer, pub and comment
            // durations. For example, start 1000 with 12 questions of 10 + 5 + 5 seconds ends at
            // 1000 + 12 * 20 = 1240.
            if (countDownTime <= 0) {
                actStatus = ACTSTATUS_PLAYING;
                handler.removeMessages(GETTING_ACT_INFO);
                if (activeInfoModel.ts > (activeInfoModel.start_time + activeInfoModel.total_question
                        * (activeInfoModel.answer_duration + activeInfoModel.pub_duration
                        + activeInfoModel.comment_duration))) {//答题结束
                    actStatus = ACTSTATUS_RESULT;
                    // In the result phase the next fetch comes one second after end_time. For
                    // example, end_time 1500 with ts 1300 waits (1500 - 1300 + 1) * 1000 = 201000
                    // ms, and that fetch then sees the over phase.
                    handler.sendEmptyMessageDelayed(GETTING_ACT_INFO, (activeInfoModel.end_time - activeInfoModel.ts + 1) * 1000);
                    enterTv.setText("查看结果");
                    AnswerLogger.e("initActivityInfoUI--------查看结果");
                } else {
                    // While questions run, the next fetch comes one second after the question
                    // phase ends. With the numbers above and ts 1100, that is (1240 - 1100 + 1) *
                    // 1000 = 141000 ms.
                    handler.sendEmptyMessageDelayed(GETTING_ACT_INFO,
                            (activeInfoModel.start_time + activeInfoModel.total_question
                                    * (activeInfoModel.answer_duration + activeInfoModel.pub_duration
                                    + activeInfoModel.comment_duration) - activeInfoModel.ts + 1) * 1000);
                    enterTv.setText("进入观战");
                    AnswerLogger.e("initActivityInfoUI--------进入观战");
                }
                // The start-time block is hidden only for logged-in users, so logged-out users
                // keep seeing the schedule beside the entry button.
                if (isLogin()) {
                    acitivtyStartInfos.setVisibility(View.GONE);
                }
                questionEnter.setBackground(getResources().getDrawable(R.drawable.clanswer_login_win_btn_selector));
                initEnterBtn();
                enterRl.setVisibility(View.GONE);
            } else {
                // Inside the ready window, the next fetch is due exactly at start_time. For
                // example, a countDownTime of 600 with ready_duration 1800 posts a 600000 ms
                // delay, and that fetch then lands in the playing branch.
                if (countDownTime > 0 && countDownTime < activeInfoModel.ready_duration) {
                    actStatus = ACTSTATUS_WAITING;
                    handler.removeMessages(GETTING_ACT_INFO);
                    handler.sendEmptyMessageDelayed(GETTING_ACT_INFO, countDownTime * 1000);
                    AnswerLogger.e("initActivityInfoUI---------进入答题");
                    if (isLogin()) {
                        acitivtyStartInfos.setVisibility(View.GONE);
                    }
                    questionEnter.setBackground(getResources().getDrawable(R.drawable.clanswer_cash_btn_selector));
                    initEnterBtn();
                    enterRl.setVisibility(View.VISIBLE);
                    initPenAnimation();
                    enterTv.setText("进入答题");
                } else {
                    AnswerLogger.e("initActivityInfoUI--------超过半小时");
                    // Before the ready window, the next fetch is due when the window opens. For
                    // example, a countDownTime of 4000 with ready_duration 1800 waits (4000 -
                    // 1800) * 1000 = 2200000 ms.
                    actStatus = ACTSTATUS_UNOPEN;
                    handler.removeMessages(GETTING_ACT_INFO);
                    handler.sendEmptyMessageDelayed(GETTING_ACT_INFO, (countDownTime - activeInfoModel.ready_duration) * 1000);
                    acitivtyStartInfos.setVisibility(View.VISIBLE);
                    questionEnter.setVisibility(View.GONE);
                    questionEnter.setOnClickListener(null);
                    enterRl.setVisibility(View.GONE);
                }
            }
        } else {
            // With no model (a socket message that produced none), the entry is hidden and an
            // hourly refetch is scheduled. actStatus keeps its previous value.
            AnswerLogger.e("initActivityInfoUI--------活动已经结束");
            handler.removeMessages(GETTING_ACT_INFO);
            handler.sendEmptyMessageDelayed(GETTING_ACT_INFO, 60 * 60 * 1000);
            questionEnter.setVisibility(View.GONE);
        }

    }

    private void initEnterBtn() {
        questionEnter.setVisibility(View.VISIBLE);
        // Login is checked on each tap rather than at bind time. The button can be bound while
        // logged out and still work after login.
        questionEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    Toast.makeText(CLAnswerStartActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    needRefresh = true;
                    CLAnswerManager.getIns().getCLAnswerCallBack().goToLogin(CLAnswerStartActivity.this);
                    return;
                }
                // The tap is routed by actStatus as it stands at tap time.
                afterClick();
            }
        });
    }

    /**
     * The final parameter shadows the field userModel. The share listeners below capture this
     * argument, so they use the invite code of the model given to this draw even if the field
     * changes later.
     */
    private void loginedUI(final UserModel userModel) {
        if (userModel != null) {
            userAvatarImg.setVisibility(View.INVISIBLE);
            // Glide.with throws when the activity is already destroyed. The catch keeps a late
            // draw from crashing the screen. The bitmap goes to ivHead, the avatar inside the
            // logged-in layout.
            try {
                Glide.with(this).load(userModel.avatar).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            ivHead.setImageBitmap(resource);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvUserName.setText(userModel.nick);
            userNameTv.setText(userModel.nick);
            tvCode.setText("我的邀请码：" + userModel.invite_code);
            reliveCardNumTv.setText(userModel.cards + "");
            // The size depends on the character count of the balance's text form. Text of seven or
            // more characters, such as 1234567, gets 20; shorter text gets 30.
            if ((userModel.balance + "").length() > 6) {
                myBalanceTv.setTextSize(20);
            } else {
                myBalanceTv.setTextSize(30);
            }
            // A zero balance shows a bare 0 without the currency sign. Any other value uses
            // getStrBalance after the ¥ sign.
            if (userModel.balance == 0) {
                myBalanceTv.setText("0");
            } else {
                myBalanceTv.setText(String.format("¥%s", userModel.getStrBalance()));
            }
            // open_push equal to 1 means the server-side event push is on. The notify panel itself
            // is set up again in initNotify at the end.
            switchButton.setChecked(userModel.open_push == 1);
            notifyStatusTv.setText(userModel.open_push == 1 ? "已开启" : "已关闭");
            // The invite-code entry is offered only while invited is not 1.
            inviteInput.setVisibility(userModel.invited == 1 ? View.GONE : View.VISIBLE);
            inviteInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLAnswerInputDialog.newInstance(CLAnswerStartActivity.this, new CLAnswerInputDialog.ConfirmListener() {
                        @Override
                        public void inputCode(String code) {
                            EventAgent.onEvent(CLAnswerStartActivity.this, "706_lsj_click", "成功输入邀请码");
                            Toast.makeText(CLAnswerStartActivity.this, code, Toast.LENGTH_SHORT).show();
                            //刷新活动首页留存、复活卡等信息
                            getUserInfo();
                            // After a code is accepted, the user data is fetched again so the card
                            // count and balance redraw. The relive dialog opens at once, without
                            // waiting for that fetch.
                            CLAnswerReliveDialog.newInstance(CLAnswerStartActivity.this).show();
                        }

                    }).show();
                }
            });
        }
        // These visibility swaps run even when userModel is null, so the logged-in layout shows
        // with its previous contents.
        loginLayout.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
        userAvatarImg.setVisibility(View.INVISIBLE);
        userNameTv.setVisibility(View.INVISIBLE);
        loginTv.setVisibility(View.GONE);
        loginTv.setOnClickListener(null);
        moreReliveCarTv.setVisibility(View.VISIBLE);
        // This button and the invite-friends button build the same share. It combines a rendered
        // share image path for the user's invite code with the flag from
        // ActiveModel.inBeforeHalfHour, and passes them to the host doShare. Nothing happens
        // without a host callback.
        moreReliveCarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                    SharePageModel model = new SharePageModel();
                    if (userModel != null) {
                        model.code = userModel.invite_code;
                    }
                    String imgUrl = ScreenshotUtils.getShareImagePath(CLAnswerStartActivity.this, model);
                    CLAnswerManager.getIns().getCLAnswerCallBack().doShare(CLAnswerStartActivity.this,
                            ShareModel.create(imgUrl, "all", "", ActiveModel.inBeforeHalfHour()));
                }

            }
        });
        inviteFriends.setVisibility(View.VISIBLE);
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(CLAnswerStartActivity.this, "706_lsj_click", "邀请好友");
                if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                    SharePageModel model = new SharePageModel();
                    if (userModel != null) {
                        model.code = userModel.invite_code;
                    }
                    String imgUrl = ScreenshotUtils.getShareImagePath(CLAnswerStartActivity.this, model);
                    CLAnswerManager.getIns().getCLAnswerCallBack().doShare(CLAnswerStartActivity.this,
                            ShareModel.create(imgUrl, "all", "", ActiveModel.inBeforeHalfHour()));
                }

            }
        });
        // Cash-out is only reachable once logged in. bindClick hides it again and clears its
        // listener on logout.
        cashOut.setVisibility(View.VISIBLE);
        cashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLAnswerCashOutActivity.enter(CLAnswerStartActivity.this);
            }
        });
        // initNotify needs the userModel field for the push switch state. Callers assign the field
        // before calling loginedUI.
        initNotify();
    }

    /**
     * A single spinner is shared by the HTTP fetches and the socket requests. Whichever answers
     * first hides it.
     */
    private void hideLoading() {
        centerProgress.setVisibility(View.GONE);
    }

    private void showLoading() {
        centerProgress.setVisibility(View.VISIBLE);
    }

    private void initNotify() {
        // Checks the system permission first. If the app may not post notifications, the server
        // push switch is hidden and the panel becomes a link to the settings page.
        boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpen) {
            tipManagerTv.setText(getResources().getString(R.string.clanswer_open_notify_tip));
            notifyManagerLL.setBackground(getResources().getDrawable(R.drawable.clanswer_login_notify_manager_selector));
            notifyImgArrow.setVisibility(View.VISIBLE);
            notifyFrame.setVisibility(View.GONE);
            notifyFrame.setOnClickListener(null);
            notifyStatusTv.setText("去开启");
            notifyManagerLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgent.onEvent(CLAnswerStartActivity.this, "706_lsj_click", "开通Push");
                    // The application-details settings action, with a package URI for this app,
                    // opens this app's own settings page where notifications can be allowed.
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                    localIntent.setData(uri);
                    startActivity(localIntent);
                }
            });
            notifyManagerLL.setVisibility(View.VISIBLE);
        } else {
            // With notifications allowed, the panel shows the server push switch only when a user
            // is loaded. Otherwise the panel is hidden, as it is for logged-out users.
            if (userModel != null) {
                switchButton.setChecked(userModel.open_push == 1);
                notifyStatusTv.setText(userModel.open_push == 1 ? "已开启" : "已关闭");
                tipManagerTv.setText(getResources().getString(R.string.clanswer_open_notify_tip2));
                notifyManagerLL.setBackground(getResources().getDrawable(R.drawable.clanswer_login_notify_manager_selector2));
                notifyImgArrow.setVisibility(View.GONE);
                notifyFrame.setVisibility(View.VISIBLE);
                notifyFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventAgent.onEvent(CLAnswerStartActivity.this, "706_lsj_click", "开启活动通知");
                        progressBar.setVisibility(View.VISIBLE);
                        changeServiceNotify();
                    }
                });
                notifyManagerLL.setOnClickListener(null);
                notifyManagerLL.setVisibility(View.VISIBLE);
            } else {
                notifyManagerLL.setVisibility(View.GONE);

            }
        }
    }

    private void changeServiceNotify() {
        // Sends the opposite of the switch's current state: checked sends 0 (off), unchecked sends
        // 1 (on). The switch is only flipped when the server answers with code 0. Any failure
        // leaves it as it was and shows a message.
        CLAnswerClient.getAnswerApi().setPush(switchButton.isChecked() ? 0 : 1).enqueue(new Callback<BaseJsonHolder>() {
            @Override
            public void onFailure(Call<BaseJsonHolder> call, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CLAnswerStartActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Call<BaseJsonHolder> call, Response<BaseJsonHolder> response) {
                progressBar.setVisibility(View.GONE);

                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        switchButton.setChecked(!switchButton.isChecked());
                        notifyStatusTv.setText(switchButton.isChecked() ? "已开启" : "已关闭");
                    } else {
                        Toast.makeText(CLAnswerStartActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(CLAnswerStartActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // The callback is registered before startConnect, so the buildConnect reply reaches
        // onMessage here. onPause removes it.
        AnswerMessageManager.getDefault(getApplication()).registerCallBack(this);
        startConnect();
        // The notification permission is checked again on each resume, since the user may be
        // returning from the system settings page.
        initNotify();
        // The logged-in panel is rebuilt only once per login round trip. needRefresh is cleared
        // before bindClick runs.
        if (needRefresh && isLogin()) {
            EventAgent.onEvent(this, "706_lsj_click", "答题登录");
            needRefresh = false;
            bindClick();
        }
        // The event info is fetched again on every resume, so the phase and countdown reflect the
        // current server time.
        requestActiveInfo();
        getServerUrl(false, true);
        super.onResume();
    }

    private void getServerUrl(boolean reConnect, boolean rebuildConnect) {
        // The config is fetched only when forced, or when a logged-in user has no live socket. On
        // resume that usually means a socket that dropped while the screen was away.
        if ((isLogin()
                && !AnswerMessageManager.getDefault(getApplication()).isConnection()) || reConnect) {
            CLAnswerClient.getAnswerApi().getServerConfig().enqueue(new Callback<JsonObjectHolder<ServerModel>>() {
                @Override
                public void onResponse(Call<JsonObjectHolder<ServerModel>> call, Response<JsonObjectHolder<ServerModel>> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        String wsUrl = response.body().getData().server_url;
                        String rankUrl = response.body().getData().rank_url;
                        // headTitleView can be null here. It takes rank_url as its rule link, and
                        // the rule entry is shown only when that URL is non-empty.
                        if (headTitleView != null) {
                            headTitleView.setRuleUrl(rankUrl);
                        }
                        if (TextUtils.isEmpty(rankUrl)) {
                            if (headTitleView != null) {
                                headTitleView.setRuleVisible(false);
                            }
                        } else {
                            if (headTitleView != null) {
                                headTitleView.setRuleVisible(true);
                            }
                        }
                        // The socket URL is switched before any reconnect, so startConnect below
                        // connects to the address just received.
                        AnswerMessageManager.getDefault(CLAnswerStartActivity.this).changeUrl(wsUrl);
                        // Only the onResume call asks for a reconnect. startConnect still does
                        // nothing if a connection is already up or the user is logged out.
                        if (rebuildConnect) {
                            startConnect();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObjectHolder<ServerModel>> call, Throwable throwable) {
                }
            });
        }

    }


    @Override
    public void onMessage(AnswerResponseModel response) {
        super.onMessage(response);
        // Any socket reply hides the spinner, including replies unrelated to the request that
        // showed it.
        hideLoading();
        if (response != null) {
            switch (response.cmd) {
                case AnswerWsAPi.CMD_GET_ACTIVE: //活动
                    initActivityInfoUI(response.toActiveModel());
                    break;
                // Sent by the server in reply to joinActive. The latest online count goes onto the
                // user model before the question screen opens. The model may be null if no user
                // data has arrived yet.
                case AnswerWsAPi.CMD_JOIN_ACTIVE: // 加入活动
                    if (userModel != null) {
                        userModel.num = mNum;
                    }
                    CLAnswerQuestionActivity.enter(CLAnswerStartActivity.this, userModel);
                    break;
                case AnswerWsAPi.CMD_BUILD_CONNECT: //用户信息
                    // serverTime is updated on the stored event model, if one was fetched. The
                    // user model is then replaced with the one in this reply.
                    if (activeInfoModel != null) {
                        activeInfoModel.serverTime = response.getTime();
                    }
                    userModel = response.toUserModel();
                    // Asks for the online count right after connecting. The reply sets mNum
                    // through the user-number case below.
                    AnswerWsAPi.getUserNum(this, null);
                    loginedUI(userModel);
                    break;
                case AnswerWsAPi.CMD_GET_USER_NUM:
                case AnswerWsAPi.CMD_RECEIVERD_ONLINE_NUMBER:  //用户数量
                    // The requested count and server pushes of the online number share one
                    // handler. Whichever arrives last wins.
                    mNum = response.getNum() + "";
                    break;
                case AnswerWsAPi.CMD_GET_USER_INFO:
                    AnswerLogger.e("start Activity收到广播，并改变界面");
                    userModel = response.toUserModel();
                    loginedUI(userModel);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here means socket replies that arrive while another screen is in front are
        // not handled by this activity.
        AnswerMessageManager.getDefault(getApplication()).unRegisterCallBack(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Only logged-in users ask the socket for fresh user data when coming back to this screen.
        if (isLogin()) {
            AnswerWsAPi.getUser(this, null);
        }
        super.onRestart();
    }

    private void startConnect() {
        // The guard makes repeated calls from initView, bindClick, onResume and getServerUrl
        // harmless. A new connection only starts when none is up.
        if (isLogin() && !AnswerMessageManager.getDefault(getApplication()).isConnection()) {
            AnswerLogger.e("建立连接");
            AnswerMessageManager.getDefault(getApplication()).startConnect();
            // The buildConnect reply (CMD_BUILD_CONNECT) carries the user data that onMessage
            // draws.
            AnswerWsAPi.buildConnect(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup is ordered before super.onDestroy. Handler release, animator cancel and socket
        // stop keep queued refetches, the pen loop and connection callbacks from reaching a
        // destroyed screen.
        TimelineAgent.getIns().stopCountDownTimer();
        if (handler != null) {
            handler.release();
        }
        // Listeners are removed before cancel because Animator.cancel also fires onAnimationEnd.
        // Each animator's end listener starts the other one, so without the removal cancelling
        // would restart the loop.
        if (penForwardAnimator != null) {
            penForwardAnimator.removeAllListeners();
            penForwardAnimator.cancel();
        }
        if (penBackAnimator != null) {
            penBackAnimator.removeAllListeners();
            penBackAnimator.cancel();
        }
        // The socket connection is stopped here, even though onPause already unregistered this
        // activity's callback.
        AnswerMessageManager.getDefault(getApplication()).stopConnect();
        super.onDestroy();
    }
}
