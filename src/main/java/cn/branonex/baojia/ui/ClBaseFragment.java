/*
 * Base fragment that other fragments extend. It registers a local broadcast receiver in onCreate
 * only when a subclass opts in through registerReceiver, and it forwards each broadcast to
 * doReceive. It also offers shared Gson and Handler instances, a weak reference to the host
 * activity, a check for a dead host, and helpers that show or hide the soft keyboard.
 */
package cn.branonex.baojia.ui;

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

public abstract class ClBaseFragment extends Fragment {

    /**
     * Empty filter passed to registerReceiver so that subclasses can add actions to it.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

    protected LocalBroadcastManager localBroadcastManager;

    protected Gson gson = new Gson();

    protected Handler handler = new Handler();

    protected WeakReference<Activity> activityRef;

    protected void doReceive(Intent intent) {
    }

    /**
     * Subclasses add actions to the filter and return true to get the receiver registered; the
     * default false registers nothing.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    /**
     * A detached fragment, whose activity is null, counts as dead. isDestroyed only exists from
     * API 17, so older versions check isFinishing alone.
     */
    protected final boolean isActivityDead() {
        boolean isDead;
        Activity targetActivity = getActivity();
        if (targetActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDead = targetActivity.isFinishing() || targetActivity.isDestroyed();
            } else {
                isDead = targetActivity.isFinishing();
            }
        } else {
            isDead = true;
        }
        return isDead;
    }

    public void hideKeyBoard() {
        // Hides the keyboard through the focused view's window token; with no focused view nothing
        // happens.
        View v = getActivity().getCurrentFocus();      // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
            imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A weak reference does not keep the activity from being garbage collected.
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (registerReceiver(receiverFilter)) {
            localBroadcastManager.registerReceiver(receiver, receiverFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 显示软键盘方法
     *
     * @param view {@link View}
     */
    public void showKeyBoard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view,0);
    }
}
