/*
 * Base fragment that gives subclasses a Handler bound to handleMessage, an opt-in local broadcast
 * receiver, soft-keyboard helpers, and a flag set once the view is destroyed. A subclass opts in
 * to broadcasts by overriding registerReceiver to add actions to the filter and return true, then
 * handles them in doReceive. onDestroy empties the handler's queue and unregisters the receiver.
 */
package cn.branonex.drivingtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.UserPref;

public class BaseParentFragment extends Fragment implements Handler.Callback {

    /**
     * Action name of the local broadcast sent after a successful login; subclasses can add it to
     * their filter.
     */
    public static final String RECEIVER_LOGIN_SUCCESS = "receiver_login_success";//登录成功的广播
    protected Handler mHandler;
    protected LocalBroadcastManager localBroadcast;

    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

    private boolean isDestroyView = false;

    protected UserPref getUserPref() {
        return AppPrefs.getUserPref();
    }

    protected void hideKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void showKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 1);
    }

    protected boolean isDestroyView() {
        return isDestroyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(this);
        localBroadcast = LocalBroadcastManager.getInstance(getActivity());

        // Registration happens only here in onCreate, so a subclass must add its actions before
        // registerReceiver returns true.
        if (registerReceiver(filter)) {
            localBroadcast.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Runs whether or not the receiver was registered. Dropping all pending messages keeps
        // handleMessage from running after destroy.
        localBroadcast.unregisterReceiver(receiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The only way the flag goes back to false. onDestroyView sets it to true, and nothing here
     * resets it when a view is created again.
     */
    public void setDestroyView(boolean destroyView) {
        isDestroyView = destroyView;
    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Called from onCreate. Return true after adding actions to filter, and matching broadcasts
     * will then arrive in doReceive.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void doReceive(Intent intent) {
    }
}
