/*
 * A base fragment that keeps a weak reference to its activity, offers keyboard helpers and a
 * finished check, and can route local broadcasts to subclasses. A subclass overrides
 * registerReceiver to add actions to the supplied filter and return true. onCreate then registers
 * the shared receiver with that filter, each matching intent reaches doReceive, and onDestroy
 * unregisters it.
 */
package com.dratetia.libraries.clcommunity.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * Fragment基类
 */
abstract public class BaseFragment extends Fragment {
    /**
     * Fragment所依附的Activity
     */
    protected WeakReference<Activity> activityRef;

    /**
     * LocalBroadcast过滤器
     */
    private IntentFilter intentFilter = new IntentFilter();

    protected LocalBroadcastManager localBroadcastManager;

    protected Gson gson = new Gson();
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    /**
     * A detached fragment, with no activity, counts as finished. isDestroyed exists only from API
     * 17, so older devices rely on isFinishing alone.
     */
    protected final boolean isActivityFinished() {
        Activity activity = getActivity();
        if (activity != null) {
            boolean finish = activity.isFinishing();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return finish;
            } else {
                return finish || activity.isDestroyed();
            }
        } else {
            return true;
        }

    }

    /**
     * 注册监听
     *
     * @param intentFilter 过滤器
     * @return 是否注册接收器
     */
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Returning false, the default, leaves the receiver unregistered.
        return false;
    }

    public void hideKeyBoard() {
        // Call only while attached, since the activity is used without a null check. With nothing
        // focused the method does nothing.
        View localView = getActivity().getCurrentFocus();
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * 注册的Intent回调处理
     *
     * @param intent Intent
     */
    protected void doReceive(Intent intent) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (registerReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered whenever the manager was obtained, whether or not
        // registerReceiver returned true.
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        imm.showSoftInput(view, 0);
    }

    /**
     * Field initializers run at construction, so the receiver exists before onCreate registers it,
     * even though it is declared last.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

}
