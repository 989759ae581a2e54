/*
 * Base for fragments that inflate getLayoutId() in onCreateView and pass that view to initUI from
 * onActivityCreated. Visibility calls are delegated to a FragmentUserVisibleController, which gets
 * this fragment as its callback. A subclass can listen to local broadcasts by adding actions to
 * the filter in registerReceiver and returning true. The receiver is registered in onCreate and
 * unregistered in onDestroy, and it passes on only intents that have an action, and only while the
 * fragment is added and has a view.
 */
package com.dratetia.support.clanswer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {

    private FragmentUserVisibleController mController;

    private IntentFilter filter = new IntentFilter();
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Drops broadcasts that arrive after the view is gone or the fragment is removed, as well as
     * intents without an action, before calling doReceive.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() == null || !isAdded()) {
                return;
            }
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            doReceive(intent);
        }
    };

    /**
     * The default does nothing; subclasses override it to handle the actions they registered.
     */
    protected void doReceive(Intent intent) {
    }

    public abstract int getLayoutId();

    public abstract void initUI(View view);

    /**
     * True when the activity or view is gone or the fragment is not added, which lets async
     * callbacks skip UI work.
     */
    protected boolean isFinished() {
        if (getActivity() == null || getView() == null || !isAdded()) {//当前Fragment被移除
            return true;
        }
        return false;
    }

    /**
     * Created in the constructor so the controller exists before any setUserVisibleHint call,
     * which can arrive before onCreate.
     */
    public BaseFragment() {
        mController = new FragmentUserVisibleController(this, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isVisibleToUser() {
        return mController.isVisibleToUser();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

    /**
     * Calls Fragment's own setUserVisibleHint and skips the override above that forwards to the
     * controller, so the controller can set the hint without looping back into itself.
     */
    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        mController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return mController.isWaitingShowToUser();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController.activityCreated();
        // initUI gets the view built by onCreateView, and it runs after the controller has been
        // told that the activity exists.
        initUI(getView());
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mController.pause();
    }

    /**
     * The base returns false, so no receiver is registered unless a subclass fills the filter and
     * returns true.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception here, from super.onCreate() included, is only printed.
        // localBroadcastManager may then stay null, which onDestroy() checks.
        try {
            super.onCreate(savedInstanceState);
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            if (registerReceiver(filter)) {
                localBroadcastManager.registerReceiver(receiver, filter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers use localBroadcastManager, which is set in onCreate, so they are meant for use
     * after it; a null receiver is ignored.
     */
    protected void unregisterLocalBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
