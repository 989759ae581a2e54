/*
 * A base activity that runs its subclasses through a fixed start-up sequence. onCreate calls
 * preSuperOnCreate before the framework's onCreate, then inflates getLayoutId, builds the two tip
 * dialogs and finds the toolbar. It registers a local broadcast receiver only when
 * registerReceiver fills the filter and returns true, and finally calls init and then afterInit.
 * The receiver finishes the screen for one action and hands every other action to doReceive.
 * Finishing and pausing also notify the shared VoicePlayer, and pause and resume report the page
 * to AnalyticsAgent.
 */
package com.dratetia.libraries.clinfo.base;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.CLSMAppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.sdk.core.AnalyticsAgent;

import com.dratetia.libraries.clinfo.R;
import cn.branonex.wzsearch.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clchelunhelper.voice.VoicePlayer;
import com.dratetia.support.clutils.utils.ActivityNameUtils;

public abstract class ClInfoBaseActivity extends NoStatusBarActivity
        implements View.OnClickListener {

    /**
     * This action makes the receiver finish the screen, but it only arrives if a subclass adds it
     * to the filter in registerReceiver, because the base class adds no actions itself.
     */
    public static final String RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity";

    static {
        // This runs once when the class loads, so vector drawables from resources are enabled
        // before any subclass inflates a layout.
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    protected final Handler handler = new Handler();

    protected TipDialog tips;

    /** The detail screens' tip dialog, their title bar and their context. */
    protected TipsDialog tipsDialog;

    protected View titleBar;

    protected Context mContext;

    protected LocalBroadcastManager localBroadcastManager;

    protected ClToolbar toolbar;

    private CLSMAppCompatDelegate appCompatDelegate;

    /**
     * The filter starts empty; subclasses add actions to it inside registerReceiver before it is
     * registered.
     */
    private final IntentFilter intentFilter = new IntentFilter();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), RECEIVER_FINISH_ACTIVITY)) {
                finish();
            } else {
                doReceive(intent);
            }
        }
    };


    private void onBackClick(View v) {
        finish();
    }


    protected void createBackView() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onBackClick);
        }
    }


    public Intent createIntent(Class<?> clazz) {
        return new Intent(this, clazz);
    }

    @Override
    public void finish() {
        super.finish();
        // The receiver's finish action also comes through this method, so the voice player is told
        // about every finish that goes through here.
        VoicePlayer.getInstance(getBaseContext()).onActivityFinish();
    }

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        // The wrapper is created on the first call and then kept, so every later call returns the
        // same wrapper around super's delegate.
        if (appCompatDelegate == null) {
            appCompatDelegate = new CLSMAppCompatDelegate(super.getDelegate(), this);
        }
        return appCompatDelegate;
    }

    /**
     * 键盘顶出界面时需要返回软键盘所在View
     */
    protected View getSoftKeyBoardView() {
        return getCurrentFocus();
    }


    public ClToolbar getToolbar() {
        return toolbar;
    }

    protected void hideKeyBoard() {
        // Hiding needs the focused view's window token; with no focused view there is nothing to
        // hide and the method returns.
        View view = getSoftKeyBoardView();
        if (view == null) {
            return;
        }
        if (getSystemService(INPUT_METHOD_SERVICE) != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final boolean isActivityDead() {
        boolean dead = isFinishing();
        // isDestroyed exists only from API 17, so on older devices isFinishing alone decides.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dead |= isDestroyed();
        }
        return dead;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so a subclass can act before the framework's onCreate
        // handles the saved state.
        preSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityNameUtils.setCurrentActivityName(getClass().getSimpleName());
        int layoutId = getLayoutId();
        // A subclass that returns 0 gets no content view from this method.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        tips = new TipDialog(this);
        tipsDialog = new TipsDialog(this);
        mContext = this;
        // The toolbar is looked up only after the layout is set; a layout without this id leaves
        // toolbar and titleBar null, and createBackView then does nothing.
        toolbar = findViewById(R.id.clinfo_navigationBar);
        titleBar = toolbar;

        createBackView();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered only when the subclass returns true, but onDestroy
        // unregisters it either way.
        if (registerReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
        // init runs after every field above is set, and afterInit receives the same saved state as
        // onCreate.
        init();
        afterInit(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception while cancelling the tip dialog is swallowed, so the receiver is still
            // unregistered and super.onDestroy still runs.
            if (tips != null) {
                tips.cancel();
            }
        } catch (Exception ignored) {
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideKeyBoard();
        super.onPause();
        AnalyticsAgent.onPagePause(this);
        VoicePlayer.getInstance(getBaseContext()).onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageResume(this);
    }

    protected void showKeyBoard(View view) {
        if (getSystemService(INPUT_METHOD_SERVICE) != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    protected void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void preSuperOnCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 注册接收器
     */
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // 子类可以重写这个方法,加入指定的IntentFilter
        return false;
    }

    protected void doReceive(Intent intent) {
        // 子类可以重写这个方法,传递指定的接收器
    }

    protected void afterInit(@Nullable Bundle savedInstanceState) {

    }

    protected void showKeyBoard() {
        // Unlike showKeyBoard(View), this toggles the input method with SHOW_FORCED and needs no
        // target view.
        if (getSystemService(INPUT_METHOD_SERVICE) != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
