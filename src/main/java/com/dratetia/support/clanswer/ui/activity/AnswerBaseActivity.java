package com.dratetia.support.clanswer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.callback.CLAnswerMessageCallBackImpl;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.widget.HeadTitleView;

/**
 * Base of the answer contest's screens: the layout of {@link #getLayoutId()} with its top bar
 * ({@code head_title_view}, when it has one), {@link #initView()} once it is set, and the
 * connection's callbacks (doing nothing unless a screen overrides them). While the screen is in
 * front a change of the network arrives in {@link #connectChange()}.
 */
public abstract class AnswerBaseActivity extends AppCompatActivity implements CLAnswerMessageCallBackImpl {
    protected HeadTitleView headTitleView;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectChange();
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        headTitleView = findViewById(R.id.head_title_view);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(networkReceiver);
        super.onPause();
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /** Signed in with the host app: it has a token for the contest. */
    public boolean isLogin() {
        return CLAnswerManager.getIns().getCLAnswerCallBack() != null
                && !TextUtils.isEmpty(CLAnswerManager.getIns().getCLAnswerCallBack().getToken());
    }

    public boolean isActivityDead() {
        return isFinishing() || isDestroyed();
    }

    public void setMiddleTitle(String title) {
        if (headTitleView != null) {
            headTitleView.setMiddleTitle(title);
        }
    }

    public void setUserCount(String count) {
        if (headTitleView != null) {
            headTitleView.setUserCount(count);
        }
    }

    public void setResurrectionCardCount(String cards) {
        if (headTitleView != null) {
            headTitleView.setCardCount(cards);
        }
    }

    public void setCashOutRuleVisible(boolean visible) {
        if (headTitleView != null) {
            headTitleView.setRuleVisible(visible);
        }
    }

    /** The top bar's background, a colour resource. */
    public void setTitleBackGround(int colorRes) {
        if (headTitleView != null) {
            headTitleView.setBackgroundResource(colorRes);
        }
    }

    /** The network changed. */
    public void connectChange() {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onMessage(AnswerResponseModel model) {
    }

    @Override
    public void onFailure(int code, int cmd, String msg) {
    }

    @Override
    public void onNoNetWork() {
    }

    @Override
    public void onNoConnect() {
    }

    @Override
    public void onSuccess() {
    }
}
