/*
 * Runs one live quiz session on screen: it reads the starting UserModel from the launch Intent,
 * registers for socket messages, and requests the active quiz, then onGetActivity compares server
 * time with the quiz start and end to show a waiting fragment, an answering fragment, or the
 * result screen. onMessage dispatches the commands it understands and forwards the rest to the
 * answering fragment. The same userModel object is mutated locally (cards, status, online count)
 * and re-pushed to whichever fragment exists through bindUserModel. The pause, reconnect and
 * rejoin paths set pauseToResume before requesting the quiz again, so the next response refreshes
 * the current screen instead of rebuilding it.
 */
package com.dratetia.support.clanswer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratetia.support.clanswer.AnswerLogger;
import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.mediaplay.MediaPlayerManager;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.model.ShareModel;
import com.dratetia.support.clanswer.model.SharePageModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.ui.fragment.AnswerWaitFragment;
import com.dratetia.support.clanswer.ui.fragment.CLAnswerFragment;
import com.dratetia.support.clanswer.umeng.EventAgent;
import com.dratetia.support.clanswer.utils.ScreenshotUtils;
import com.dratetia.support.clanswer.widget.CLAnswerQuestionView;
import com.dratetia.support.clanswer.widget.dialog.BaseDialog;
import com.dratetia.support.clanswer.widget.dialog.DialogUtils;
import com.dratetia.support.clanswer.widget.dialog.StandardDialog;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 问答活动答题界面
 */
public class CLAnswerQuestionActivity extends AnswerBaseActivity {

    /**
     * Intent key for the serialized UserModel; enter writes it and initView reads it back, where a
     * missing value leads to a user request instead.
     */
    private static final String EXTRA_USERMODEL = "EXTRA_USERMODEL";
    /**
     * Set before each re-request of the quiz after a pause, reconnect or rejoin; onGetActivity
     * clears it in whichever branch it takes, so it affects exactly one response.
     */
    private boolean pauseToResume = false; //从onPause 切换到onResume
    /**
     * Phase values for status, which onBackPressed uses to decide how leaving is handled; within
     * this class only setStatus can assign TYPE_COUNTDWON or TYPE_TENCOUNTDOWN.
     */
    public static final int TYPE_COUNTDWON = 1;
    public static final int TYPE_TENCOUNTDOWN = 2; //这个时候不能退出
    public static final int TYPE_ANSWERING = 3; //这个时候不能退出，需要确认一下退出
    public static final int TYPE_ACTIVE_OVER = 4; //这个是答题结果
    /**
     * Starts at 0, which matches none of the phase constants, so until a phase is set the back key
     * takes the plain exit branch.
     */
    private int status;
    /**
     * At most one instance of each fragment exists; the waiting fragment is set to null once the
     * answering fragment replaces it.
     */
    private AnswerWaitFragment answerWaitFragment;
    private CLAnswerFragment answerFragment;
    private UserModel userModel;
    private MediaPlayerManager mPlayerManager;
    private ImageView lifeGifImgeView;
    private FrameLayout recoverView;
    /**
     * Non-null while the failure dialog is pending, so a repeated denial does not stack a second
     * dialog; both dialog buttons and onDestroy clear it.
     */
    private StandardDialog standardDialog;
    /**
     * Set in onPause and read in onResume to tell a return from the background apart from the
     * first resume.
     */
    private boolean pause = false;
    private ImageView mBgImg;
    /**
     * Once true, every later granted revival message is ignored entirely, including the card
     * decrement; nothing in this class resets it.
     */
    private boolean isShowAlreadyLifeGif = false;

    //这个变量保存的是复活时所在的题数
    private int revoverIndex = -1;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task come to the front with the
     * activities above it cleared; userModel may be null.
     */
    public static void enter(Activity activity, UserModel userModel) {
        Intent intent = new Intent(activity, CLAnswerQuestionActivity.class);
        intent.putExtra(EXTRA_USERMODEL, userModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clanswer_activity_answerque;
    }

    /**
     * Lets other code record the current phase.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Updates the local status and pushes the model to the fragments; with no model the bind step
     * does nothing.
     */
    public void changeUserStatus(int status) {
        if (this.userModel != null) {
            this.userModel.status = status;
        }
        bindUserModel();
    }

    /**
     * After the base handling, a dropped socket is reconnected right away.
     */
    @Override
    public void connectChange() {
        super.connectChange();
        boolean isConnected = AnswerMessageManager.getDefault(getApplication()).isConnection();
        if (!isConnected) {
            AnswerMessageManager.getDefault(getApplication()).startConnect();
        }
    }

    /**
     * The callback is registered before any request is sent, so replies reach onMessage; the user
     * is only requested when the Intent carried no model.
     */
    @Override
    protected void initView() {
        recoverView = findViewById(R.id.recover_view);
        lifeGifImgeView = findViewById(R.id.lifeGifImgeView);
        mPlayerManager = MediaPlayerManager.getInstance();
        this.userModel = (UserModel) getIntent().getSerializableExtra(EXTRA_USERMODEL);
        if (this.userModel != null) {
            AnswerLogger.e("输出刚开始进入的时候用户的状态为===" + userModel.status);
        }
        mBgImg = findViewById(R.id.iv_bg);
        try {
            // The background load catches OutOfMemoryError so a failed image does not close the
            // screen.
            Glide.with(this)
                    .load(R.drawable.clanswer_bg)
                    .into(mBgImg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        setTitleBackGround(R.color.clanswer_transparent);
        AnswerMessageManager.getDefault(getApplication()).registerCallBack(this);
        // The reply arrives as CMD_GET_ACTIVE and decides which fragment is shown.
        AnswerWsAPi.getActive(this, null);
        if (null == userModel) {
            AnswerWsAPi.getUser(this, null);
        }
        if (null != userModel) {
            setUserCount(userModel.num);
            setResurrectionCardCount("复活卡 " + userModel.cards);
            if (headTitleView != null) {
                headTitleView.setUserInviteCode(userModel.invite_code);
            }
            bindUserModel();
        }
    }

    private void exitActive() {
        AnswerWsAPi.exitActive(this, null);
    }

    /**
     * Both fragments receive the same UserModel instance, so field changes made here become
     * visible to them after the next bind.
     */
    private void bindUserModel() {
        if (answerWaitFragment != null && null != this.userModel) {
            answerWaitFragment.bindUserMode(this.userModel);
        }
        if (answerFragment != null && null != this.userModel) {
            answerFragment.bindUserModel(this.userModel);
        }
    }

    @Override
    public void onBackPressed() {
        // During the final countdown the back key does nothing.
        if (status == TYPE_TENCOUNTDOWN) {
            return;
        } else if (status == TYPE_ANSWERING) {
            // 用户出局后或者正在观战的时候退出，直接退出不需要弹出框
            if (null != userModel && (userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT)) {
                exitActive();
                super.onBackPressed();
                return;
            }
            EventAgent.onEvent(this, "706_lsj_alert", "退出弹窗");
            // Only the confirm button notifies the server and finishes; the other button just logs
            // the event and the user stays.
            DialogUtils.buildStanderDialog(this, "确认退出答题？", "退出后将不能继续答题", "退出", "留下",
                    new BaseDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick(View view) {
                            EventAgent.onEvent(CLAnswerQuestionActivity.this, "706_lsj_alert", "退出弹窗-退出按钮");
                            exitActive();
                            finish();
                        }
                    }, new BaseDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(View view) {
                            EventAgent.onEvent(CLAnswerQuestionActivity.this, "706_lsj_alert", "退出弹窗-留下按钮");
                        }
                    }, false, true);
        } else {
            // Other phases, including the unset 0, notify the server and go back normally.
            exitActive();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so Android does not report a leaked
        // window.
        if (standardDialog != null && standardDialog.isShowing()) {
            standardDialog.dismiss();
            standardDialog = null;
        }
        if (mPlayerManager != null) {
            mPlayerManager.stopPlaying();
        }
        super.onDestroy();
    }

    /**
     * Errors are passed on to the answering fragment as well, when it exists.
     */
    @Override
    public void onFailure(int code, int cmd, String errorMsg) {
        super.onFailure(code, cmd, errorMsg);
        if (answerFragment != null) {
            answerFragment.onFailure(code, cmd, errorMsg);
        }
    }

    @Override
    public void onMessage(AnswerResponseModel responseModel) {
        // Commands handled here update shared state; any other command goes to answerFragment and
        // is dropped if that fragment is not created yet.
        if (responseModel == null) {
            return;
        }
        int cmd = responseModel.cmd;

        if (cmd == AnswerWsAPi.CMD_GET_ACTIVE) { //获取活动
            onGetActivity(responseModel);
        } else if (cmd == AnswerWsAPi.CMD_RECEIVERD_ONLINE_NUMBER || cmd == AnswerWsAPi.CMD_GET_USER_NUM) { //在线人数
            if (null != userModel) {
                // The count is kept as a String both in the model and in the header.
                userModel.num = responseModel.getNum() + "";
            }
            setUserCount(responseModel.getNum() + "");
            bindUserModel();
        } else if (cmd == AnswerWsAPi.CMD_GET_USER_INFO) { //用户广播状况
            AnswerLogger.e("question Activity收到广播，并改变界面");
            // The broadcast replaces the whole model with a new object, and the bind that follows
            // hands the new instance to the fragments.
            userModel = responseModel.toUserModel();
            if (null != userModel) {
                setResurrectionCardCount("复活卡 " + userModel.cards);
            }
            bindUserModel();
        } else if (cmd == AnswerWsAPi.CMD_GET_FH_STATUS) { //用户复活
            onRecover(responseModel);
        } else if (cmd == AnswerWsAPi.CMD_BUILD_CONNECT) { //用户状况
            // Connection setup chain: the user is refreshed and the quiz is rejoined, then the
            // CMD_JOIN_ACTIVE reply requests the quiz with pauseToResume set, so the screen is
            // refreshed in place.
            userModel = responseModel.toUserModel();
            bindUserModel();
            //这里重新加入活动
            AnswerWsAPi.joinActive(this, null);
        } else if (cmd == AnswerWsAPi.CMD_JOIN_ACTIVE) {
            //重新触发获取活动信息
            pauseToResume = true;
            AnswerWsAPi.getActive(this, null);
        } else if (cmd == AnswerWsAPi.CMD_SET_USER_LOOK) { //不处理
        } else {
            if (answerFragment != null) {
                answerFragment.onMessage(responseModel);
            }
        }
    }

    /**
     * Returns null on any load failure, so callers must check before use.
     */
    private GifDrawable getGif(String gifPath) {
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getAssets(), gifPath);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifDrawable;
    }

    /**
     * The overlay is shown and hidden again 2000 ms later by a Runnable posted on the view; the
     * shown flag is set even if the GIF failed to load.
     */
    private void startLifeGif() {
        try {
            if (recoverView != null) {
                recoverView.setVisibility(View.VISIBLE);
                if (lifeGifImgeView != null) {
                    GifDrawable gifDrawable = getGif("clanswer_lift_again.gif");
                    if (gifDrawable != null) {
                        lifeGifImgeView.setImageDrawable(gifDrawable);
                    }
                }
                isShowAlreadyLifeGif = true;
                recoverView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recoverView != null) {
                            recoverView.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A recover value of 1 grants a revival; any other value marks the user out and offers the
     * share dialog.
     */
    private void onRecover(AnswerResponseModel responseModel) {
        if (responseModel == null) {
            return;
        }
        int recover = responseModel.getRecover();
        AnswerLogger.answerPath("请求复活状态: " + responseModel.getRecover());
        if (recover == 1) { //允许用户复活
            // Only the first granted revival is applied; repeats return before touching cards or
            // status.
            if (isShowAlreadyLifeGif) { //如果显示过这个了，那么就不再显示了。
                return;
            }
            //记录复活的题数
            if (answerFragment != null) {
                // The recorded index is later used by onGetActivity to exempt that question from
                // the timeout check and to end the spare-card leniency.
                revoverIndex = answerFragment.getPreIndex();
            }
            //先把卡片数-1
            if (userModel != null) {
                // The local card count drops right away, with 0 as the floor: 2 becomes 1, and 0
                // would become -1 and is clamped back to 0.
                userModel.cards -= 1;
                if (userModel.cards < 0) {
                    userModel.cards = 0;
                }
                setResurrectionCardCount("复活卡 " + userModel.cards);
            }

            // An out user becomes an active answerer again; a watcher keeps its status.
            if (userModel != null && userModel.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT) { //那么就设置成答题中
                userModel.status = CLAnswerQuestionView.TYPE_USER_ANSWERING;
            }
            bindUserModel();
            startLifeGif();
        } else {
            // The user is marked out first, so the fragments switch to the out state behind the
            // dialog.
            changeUserStatus(CLAnswerQuestionView.TYPE_USER_STATUS_OUT);
            EventAgent.onEvent(this, "706_lsj_alert", "挑战失败弹窗");
            // Only one failure dialog is shown at a time.
            if (standardDialog == null) {
                standardDialog = DialogUtils.buildStanderDialog(CLAnswerQuestionActivity.this, "挑战失败", "分享给好友，获得复活卡机会", "接着观战", "邀请好友",
                        new BaseDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick(View view) {
                                EventAgent.onEvent(CLAnswerQuestionActivity.this, "706_lsj_alert", "接着观战");
                                standardDialog = null;
                            }
                        }, new BaseDialog.OnCancelClickListener() {
                            @Override
                            public void onCancelClick(View view) {
                                EventAgent.onEvent(CLAnswerQuestionActivity.this, "706_lsj_alert", "邀请好友");
                                // Sharing needs a host callback; the share image carries the
                                // user's invite code when a model exists.
                                if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                                    SharePageModel imageModel = new SharePageModel();
                                    if (userModel != null) {
                                        imageModel.code = userModel.invite_code;
                                    }
                                    String imagePath = ScreenshotUtils.getShareImagePath(CLAnswerQuestionActivity.this, imageModel);
                                    CLAnswerManager.getIns().getCLAnswerCallBack().doShare(CLAnswerQuestionActivity.this, ShareModel.create(imagePath, "all", "", ActiveModel.inBeforeHalfHour()));
                                }
                                standardDialog = null;
                            }
                        }, false, true);
            }
        }
    }

    /**
     * After a reconnect the quiz is fetched again and the current screen is refreshed in place.
     */
    @Override
    public void onOpen() {
        super.onOpen();
        AnswerLogger.e("在答题页面重新连接成功====所以这时候需要重新拉取下活动信息====");
        pauseToResume = true;
        AnswerWsAPi.getActive(this, null);
    }

    @Override
    protected void onResume() {
        // Registration is repeated here because onPause removes it; messages sent while paused
        // never reach this activity, which is why the quiz is fetched again on return.
        AnswerMessageManager.getDefault(getApplication()).registerCallBack(this);
        // On the first resume pause is still false, so initView's request is not repeated.
        if (pause) {
            pauseToResume = true;
            AnswerWsAPi.getActive(this, null);
        }
        pause = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        AnswerMessageManager.getDefault(getApplication()).unRegisterCallBack(this);
        pause = true;
        super.onPause();
    }

    //获取活动
    private void onGetActivity(AnswerResponseModel responseModel) {
        // Splits on server time against start_time and getEndTime(); for example, with start 1000
        // and end 5000, time 900 shows the waiting page with left_time 100, 1000 to 4999 shows
        // answering, and 5000 or later opens the results.
        if (responseModel == null) {
            return;
        }

        if (responseModel.toActiveModel() == null) {
            return;
        }
        //先记录下当前服务器时间
        long serverTime = responseModel.getTime();
        final ActiveModel activeModel = responseModel.toActiveModel();
        // The server timestamp is stored on the model so the fragments can use it.
        activeModel.serverTime = serverTime;
        final long startTime = activeModel.start_time;
        final long endTime = activeModel.getEndTime();

        if (serverTime < startTime) { // 活动未开始，显示等待页面

            activeModel.left_time = startTime - serverTime;

            // An in-place refresh only happens when the phase is a countdown and a waiting
            // fragment exists; otherwise it falls through and the waiting fragment is created or
            // re-added.
            if (pauseToResume) { //如果是这个，并且是在等待那么就是要刷新界面。不需要切换到等待了。

                pauseToResume = false;
                if ((status == TYPE_COUNTDWON || status == TYPE_TENCOUNTDOWN) && answerWaitFragment != null) { //如果是在等待中，那么就只需要调一些倒计时
                    answerWaitFragment.setActiveModel(activeModel);
                    answerWaitFragment.refreshActiveUI();
                    AnswerLogger.e("onPause 又变成onResume之后，回来主动刷新等待时间。");
                    return;
                }

            }


            initAnswerWaitFragment(activeModel, userModel);
            try {
                EventAgent.onEvent(this, "706_lsj_page", "准备");
                // commitAllowingStateLoss lets the switch happen even if the reply arrives after
                // the activity state was saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contain, answerWaitFragment)
                        .commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (serverTime >= startTime && serverTime < endTime) { // 活动已经开始

            // On return to a quiz that is already running, a local timeout check runs, then the
            // current question is requested, and the fragment is kept if it is visible.
            if (pauseToResume) {
                pauseToResume = false;
                if (status == TYPE_ANSWERING && answerFragment != null) {

                    //在发题目的间隙退到后台，再次回来的时候，必须主动触发一次
                    if (null != userModel) {
                        // Only users who are still answering are checked for having missed their
                        // time.
                        if (userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK && userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_OUT) { //用户没有出局也不在观看
                            int preIndex = answerFragment.getPreIndex(); //做到第几题
                            AnswerLogger.e("onPause 又变成onResume之后，onPause时候是第几题。" + preIndex);

                            String mAnswer = answerFragment.getMAnswer(); //这个是做这道题的时候是否有选中答案。
                            AnswerLogger.e("onPause 又变成onResume之后，onPause时候是该题是否已经作答了。答案为" + mAnswer);
                            long oneQuestionTime = activeModel.getOneQuestionTime(); //获取每道题的时间
                            // A non-empty answer means the current question was answered before
                            // the pause, so the deadline is the end of the next question's window.
                            if (!TextUtils.isEmpty(mAnswer)) { //表示这道题已经做过
                                //比较一下做下一道题目的时候是否超过了当前的题目时间，如果超过了，那么就设置成出局，否则就是继续答题。
                                if ((serverTime - startTime) > (preIndex + 1) * oneQuestionTime + activeModel.answer_duration) { //表示下一道题已经超过了时间，因此直接出局才对
                                    if (userModel != null) {
                                        // A user with cards who has not been revived yet keeps the
                                        // current status here.
                                        if (userModel.cards > 0 && revoverIndex == -1) { //有复活机会，并且不是复活进来的，这里不做处理
                                        } else {
                                            AnswerLogger.e("onPause 又变成onResume之后，因为下一道题目的答题时间已经过了，所以设置成出局的状态");
                                            userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_OUT;
                                            bindUserModel();
                                        }

                                    }

                                }

                            } else {
                                //判断是否超过未作答的时间，如果超过未做答的时间，那么设置成出局，从而跳到观看哪里
                                long duration = serverTime - startTime; //做到第preIndex题 == 表示已经做完了preIndex题了
                                // Time already used by finished questions is removed: 35000
                                // elapsed with preIndex 3 and oneQuestionTime 10000 leaves 5000,
                                // which is compared with answer_duration.
                                if (preIndex > 0) {
                                    duration = duration - preIndex * oneQuestionTime; //只计算这道题已经做到多少时间了。
                                }
                                AnswerLogger.e("====该题是第" + (preIndex + 1) + "题======复活的题数是第" + (revoverIndex + 1) + "题");
                                // 复活时所在的那道题不按超时处理
                                if (duration > activeModel.answer_duration && preIndex != revoverIndex) { //说明已经过了作答时间了，因此需要切换到出局的状态
                                    if (userModel != null) {
                                        if (userModel.cards > 0 && revoverIndex == -1) { //有复活机会，并且不是复活进来的，这里不做处理
                                        } else {
                                            AnswerLogger.e("onPause 又变成onResume之后，因为该道题目的答题时间已经过了，所以设置成出局的状态");
                                            userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_OUT;
                                            bindUserModel();
                                        }
                                    }
                                }

                            }

                        }
                    }


                    //主动获取一次题目，确认是哪道题目
                    AnswerWsAPi.getExamQue(this, null);
                    AnswerLogger.e("onPause 又变成onResume之后，回来主动调一下获取题目。");


                    // The getExamQue reply just requested has no branch in onMessage, so it
                    // reaches answerFragment through the default branch.
                    if (answerFragment != null && (answerFragment.isVisible())) { //已经在答题页面
                        AnswerLogger.e("answerFragment 已经展示===");


                    } else { //切换到答题页面
                        AnswerLogger.e(" answerFragment 没有展示应该需要展示====");
                        initAnswerFragment(activeModel, userModel);
                        try {
                            AnswerLogger.e("从倒计时结束onResume回来后设置成==答题的fragment========");
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.contain, answerFragment)
                                    .commitAllowingStateLoss();
                            // Dropping the waiting fragment means any later waiting phase builds a
                            // new one.
                            answerWaitFragment = null;
                        } catch (Exception e) {
                            AnswerLogger.e("从倒计时结束onResume回来后设置成==答题的fragment===失败=====");
                            e.printStackTrace();
                        }

                        status = TYPE_ANSWERING;
                    }


                    // Returning here skips the final bindUserModel call.
                    return;
                }

            }
            // On a fresh entry, a user still answering after answer_duration has passed since the
            // start, for example 12000 against 10000, is switched to watching locally and on the
            // server.
            if (userModel != null) {
                if (userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_LOOK && userModel.status != CLAnswerQuestionView.TYPE_USER_STATUS_OUT) { //不能是观看或者出局状态
                    //判断是否超过作答的时间，如果超过了，那么主动设置成观看状态
                    long duration = serverTime - startTime;
                    if (duration > activeModel.answer_duration) {
                        userModel.status = CLAnswerQuestionView.TYPE_USER_STATUS_LOOK; //设置成观看状态
                        AnswerWsAPi.setUserStatusLook(this, null);
                        AnswerLogger.e("本地主动设置成观看状态");
                    }
                }
            }


            // An existing answering fragment is reused, so the new models are not passed to it.
            initAnswerFragment(activeModel, userModel);
            try {
                EventAgent.onEvent(this, "706_lsj_page", "答题");
                AnswerLogger.e("设置成==答题的fragment========");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contain, answerFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                AnswerLogger.e("设置成==答题的fragment===失败=====");
                e.printStackTrace();
            }
            status = TYPE_ANSWERING;


        } else { // 活动结束

            // Once the end time is reached the result screen opens and this activity finishes; the
            // return skips the final bind.
            pauseToResume = false;
            // 活动已经结束，切换到活动结束页面
            status = TYPE_ACTIVE_OVER;
            CLAnswerResultActivity.enter(this, userModel, false);
            finish();
            return;
        }
        //刷新用户信息
        bindUserModel();
    }

    //答题页
    private void initAnswerFragment(ActiveModel oneActiveModel, UserModel userModel) {
        // Creates the fragment only once; later calls keep the existing instance and the arguments
        // it was built with.
        if (answerFragment == null) {
            answerFragment = CLAnswerFragment.newInstance(oneActiveModel, userModel);
        }
    }

    //等待页
    private void initAnswerWaitFragment(final ActiveModel oneActiveModel, final UserModel userModel) {
        // When the countdown ends, a watching or out user is reset to answering and the answering
        // fragment replaces the waiting one; plain commit is used here, and any exception it
        // throws is caught.
        if (answerWaitFragment == null) {
            answerWaitFragment = AnswerWaitFragment.newInstance(oneActiveModel, userModel, new AnswerWaitFragment.TimeOverListener() {
                @Override
                public void timeOver() {
                    //主动设置一下本地的状态
                    UserModel currentUser = CLAnswerQuestionActivity.this.userModel;
                    if (currentUser != null && (currentUser.status == CLAnswerQuestionView.TYPE_USER_STATUS_LOOK || currentUser.status == CLAnswerQuestionView.TYPE_USER_STATUS_OUT)) { //那么将本地设置成待答题
                        currentUser.status = CLAnswerQuestionView.TYPE_USER_ANSWERING;
                    }

                    initAnswerFragment(oneActiveModel, CLAnswerQuestionActivity.this.userModel);
                    try {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contain, answerFragment)
                                .commit();
                    } catch (Exception e) {


                        e.printStackTrace();
                    }
                    status = TYPE_ANSWERING;
                    answerWaitFragment = null;
                }
            });
        }
    }

    //拉取复活的方法
    public void getRecover(int id) {
        // Sends a resurrection request for the given id.
        AnswerWsAPi.getResurrection(this, id, null);
    }
}
