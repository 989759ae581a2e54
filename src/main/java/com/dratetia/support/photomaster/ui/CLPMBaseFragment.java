/*
 * Fragment base that can optionally listen for in-app local broadcasts. In onCreate a subclass
 * fills the supplied filter and returns true from registerReceiver, and the shared receiver then
 * forwards each matching intent to doReceive. onDestroy unregisters that receiver. The base also
 * provides keyboard helpers and a check for whether the host activity is gone.
 */
package com.dratetia.support.photomaster.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMBaseFragment extends Fragment {

    /**
     * Set in onCreate, so it is null before then.
     */
    protected LocalBroadcastManager broadcastManager;

    /**
     * 待注册的IntentFilter
     */
    private IntentFilter filter = new IntentFilter();

    /**
     * 接收到广播时的触发事件
     **/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to doReceive, so subclasses override that method instead of creating their
            // own receiver.
            CLPMBaseFragment.this.doReceive(intent);
        }
    };

    protected void doReceive(Intent intent) {
    }

    /**
     * True when the fragment is detached and has no activity, when the activity is finishing, or
     * on API 17 and later when it is destroyed.
     */
    protected final boolean isActivityUnavailable() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return true;
        }
        boolean activityAvailable = !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            activityAvailable &= !activity.isDestroyed();
        }
        return !activityAvailable;
    }

    public void hideKeyBoard() {
        // Requires the fragment to be attached, because getActivity() returns null otherwise.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.broadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        // The filter is registered only when the hook returns true; the default returns false, so
        // there is no listening unless a subclass opts in.
        if (this.registerReceiver(this.filter)) {
            //能注册广播，则将接收器注册上
            this.broadcastManager.registerReceiver(this.receiver, this.filter);
        }
    }

    @Override
    public void onDestroy() {
        // Runs whether or not registration happened in onCreate.
        this.broadcastManager.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    public void showKeyBoard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * 是否注册广播
     */
    protected boolean registerReceiver(IntentFilter filter) {
        // Opts out of broadcasts by default; an override must add actions to the filter and return
        // true.
        return false;
    }
}
