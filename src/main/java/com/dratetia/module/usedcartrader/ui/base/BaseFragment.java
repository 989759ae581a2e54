/*
 * Base for fragments. onAttach keeps a weak reference to the host activity. onCreate optionally
 * registers a local broadcast receiver that forwards every intent to doReceive, and onDestroy
 * removes it. It also offers toasts, keyboard show and hide, and a check for whether the host is
 * finishing or destroyed.
 */
package com.dratetia.module.usedcartrader.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.tips.TipsHelper;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    protected WeakReference<Activity> activityRef;
    protected LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

    protected final boolean isActivityDead() {
        // With no host activity the fragment is treated as dead.
        boolean dead = true;
        Activity activity = getActivity();
        if (activity != null) {
            dead = activity.isFinishing();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dead = (dead || activity.isDestroyed());
            }
        }
        return dead;
    }

    protected void toast(String message) {
        if (getActivity() != null) {
            TipsHelper.show(getActivity(), message);
        }
    }

    public void hideKeyBoard() {
        // Needs an attached fragment, since getActivity is used here without a null check.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held weakly so this reference alone does not keep the activity alive.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered only if a subclass adds actions to the filter and returns true.
        if (registerReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void showKeyBoard(View view) {
        // Like hideKeyBoard, this expects the fragment to be attached.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    protected void doReceive(final Intent intent) {

    }

    /**
     * Returns false here, so no receiver is registered unless a subclass overrides this.
     */
    protected boolean registerReceiver(IntentFilter intentFilter) {
        return false;
    }
}
