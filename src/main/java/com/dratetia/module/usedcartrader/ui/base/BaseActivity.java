/*
 * Base for screens. onCreate runs preSuperOnCreate, then the platform onCreate and page tracking,
 * then inflates getLayoutId when nonzero. It then builds a loading dialog, points the toolbar back
 * button at finish, optionally registers a local broadcast receiver, and finally calls init and
 * afterInit in that order. The receiver finishes the screen on the finish action and passes any
 * other action to doReceive. onDestroy cancels the dialog and detaches the receiver. Pause and
 * resume report to the analytics agent, and pause also hides the keyboard.
 */
package com.dratetia.module.usedcartrader.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.wzsearch.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.TipsHelper;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.PageTracker;

import analytics.sdk.core.AnalyticsAgent;

/**
 * Actvitiy基类
 *
 */

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {
    /** 广播接收器 */
    public static final String RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity";

    /** 通用Handler */
    protected final Handler handler = new Handler();

    /**
     * Set in onCreate and used by onDestroy and unregisterReceiver to detach the finish receiver.
     */
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Subclasses add actions to this filter inside registerReceiver. The finish action is handled
     * only if one of them adds it.
     */
    private IntentFilter intentFilter = new IntentFilter();
    protected TipsDialog loadingTips;
    protected ClToolbar toolbar;
    /**
     * Actions other than the finish action all go to doReceive, which does nothing unless
     * overridden.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), RECEIVER_FINISH_ACTIVITY)) {
                finish();
            } else {
                doReceive(intent);
            }
        }
    };

    public Intent createIntent(Class<?> clazz) {
        return new Intent(this, clazz);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public int getColorCompat(@ColorRes final int colorId) {
        return ResourcesCompat.getColor(getResources(), colorId, getTheme());
    }

    /**
     * Decides which window token hideKeyBoard uses. By default this is the focused view, and when
     * it is null nothing is hidden.
     */
    protected View getSoftKeyBoardView() {
        return getCurrentFocus();
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    protected void hideKeyBoard() {
        View view = getSoftKeyBoardView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final boolean isActivityDead() {
        boolean dead = isFinishing();
        // isDestroyed exists only from API level 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dead |= isDestroyed();
        }
        return dead;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before the platform onCreate, so the hook cannot use views or anything set up
        // below.
        preSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        PageTracker.track(getClass().getSimpleName());

        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView and leaves setting content to the subclass.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        loadingTips = new TipsDialog(this);

        // Non-null only when the inflated layout has a view with this id. Otherwise setTitle has
        // nowhere to show the title.
        toolbar = findViewById(R.id.navigationBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The base hook returns false, so the receiver is registered only when a subclass returns
        // true.
        if (registerReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        }

        // 初始化activity
        init();
        // 初始化数据
        afterInit(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A failing cancel is swallowed, so the receiver is still detached and the platform
        // onDestroy still runs.
        try {
            if (loadingTips != null) {
                loadingTips.cancel();
            }
        } catch (Exception e) {
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideKeyBoard();
        super.onPause();
        AnalyticsAgent.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageResume(this);
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void toast(String message) {
        TipsHelper.show(this, message);
    }

    /**
     * 接受处理Broadcast Receiver receive处理
     *
     * @param intent
     */
    @Deprecated
    protected void doReceive(final Intent intent) {
    }

    /**
     * 所有事情都在这完成，不要做onCreate( )的事情 它在抽象类中执行完 name{@link #onCreate(Bundle)
     * }之后执行
     *
     * @param savedInstanceState
     */
    protected void afterInit(final Bundle savedInstanceState) {
    }

    /**
     * 获取Content的layout id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /** 初始化各个控件，此时{@link #setContentView(int)}已完成 */
    protected abstract void init();

    @Override
    public void onClick(View v) {

    }

    /**
     * 在super.onCreate()之前调用
     *
     * @param savedInstanceState
     */
    protected void preSuperOnCreate(final Bundle savedInstanceState) {

    }

    /** 注册receiver */
    @Deprecated
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Subclasses add actions to the given filter and return true to have the receiver
        // registered in onCreate.
        return false;
    }

    /**
     * 移除本页面的所有broadcast Receivers
     */
    @Deprecated
    protected void unregisterReceiver() {
        // Detaches the same receiver that onDestroy detaches.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Toggles the keyboard through the system service without targeting a view, so no focused view
     * is needed.
     */
    protected void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
