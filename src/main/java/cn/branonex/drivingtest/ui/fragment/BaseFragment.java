/*
 * Common base for the app's fragments. It gives subclasses an opt-in local broadcast receiver,
 * data-loading hooks driven by the ViewPager user-visible hint (one that runs once and one that
 * repeats), visibility callbacks through a VisibilityController, and a shared loading dialog.
 * onViewCreated ties these together: it gets the LocalBroadcastManager, registers the receiver if
 * a subclass asks for it, and runs the load check once the view exists. Lifecycle overrides pass
 * resume, pause and the visibility hint on to the controller, which answers through
 * onVisibleToUserChanged. onDestroyView unregisters the receiver and drops pending handler
 * messages.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.UserPref;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class BaseFragment extends Fragment implements
        VisibilityController.VisibilityCallback, CanScrollVerticallyDelegate, Handler.Callback {

    /**
     * isViewCreated and isUIVisible gate lazyLoadData and are both reset after it runs, so it
     * fires once per view creation. isViewCreated2 stays true once set, which lets visibleLoadData
     * run on later visible hints.
     */
    private boolean isViewCreated; // UI融合标记
    private boolean isUIVisible; // UI融合标记
    private boolean isViewCreated2;

    /**
     * Set in onAttach only when the host is a BaseActionBarActivity; otherwise it keeps its
     * previous value.
     */
    BaseActionBarActivity baseActionBarActivity;

    /**
     * Messages sent to this handler go to handleMessage below; onDestroyView removes all pending
     * ones.
     */
    protected Handler mHandler = new Handler(this);

    /**
     * Subclasses add their actions to this filter inside registerReceiver.
     */
    private IntentFilter filter = new IntentFilter();
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Drops broadcasts that arrive after the view is gone or the fragment is detached, and any
     * intent without an action, before passing the rest to doReceive.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() == null || !isAdded()) { // 避免Fragment未加载，UI空指针
                return;
            }
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            doReceive(intent);
        }
    };
    private boolean fragmentDestroyed = false;

    /**
     * 所有receiver需要处理的aciton请写在该方法中,默认不会被注册
     *
     * @param intent
     */
    protected void doReceive(Intent intent) { }

    /**
     * 需要加入请覆写该方法，注意receiver的处理
     *
     * @param f
     * @return
     */
    protected boolean registerReceiver(IntentFilter f) {
        // An override that returns true makes onViewCreated register receiver with the filter it
        // filled in.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager exists only from this point on, so registerLocalBroadcastReceiver and
        // unregisterLocalBroadcastReceiver need onViewCreated to have run first.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (registerReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
        initText();

        isViewCreated = true;
        isViewCreated2 = true;
        // Covers the case where the visible hint arrived before the view existed.
        lazyOnceLoad();
    }

    /**
     * 只有viewCreated ui visible 的时候才加载数据
     * 只有在viewCreated visible后只会加载一次,所以visible的时候,以下判断无效
     */
    protected void lazyLoadData() {
        LogUtils2.log(getClass().getSimpleName() + " lazyLoadData");
    }

    /**
     * Example: a ViewPager marks the page visible before its view exists, so isUIVisible is true
     * and nothing loads. onViewCreated then sets both created flags and lazyLoadData runs. Because
     * isUIVisible is reset in that same pass, visibleLoadData is skipped then and runs only on
     * later visible hints.
     */
    private void lazyOnceLoad() {
        if (isViewCreated && isUIVisible) {
            lazyLoadData();//重写这个类
            isViewCreated = false;
            isUIVisible = false;
        }

        if (isViewCreated2 && isUIVisible) {
            visibleLoadData();//重写这个类
        }
    }

    /**
     * 适配viewpager uservisible
     * 不可见的时候,不会走这个方法,这个方法只会间歇性走
     */
    protected void visibleLoadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visible hint checks the load conditions again; the raw value is also passed on to
        // the controller.
        if (getUserVisibleHint()) {
            isUIVisible = true;
            lazyOnceLoad();
        } else {
            isUIVisible = false;
        }
        mController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Lets the controller set the Fragment hint directly, without going through the load logic
        // in setUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Field initialisers run at construction, before any lifecycle call, so the controller already
     * exists when setUserVisibleHint first uses it even though it is declared later.
     */
    private VisibilityController mController = new VisibilityController(this, this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController.onActivityCreated();
    }

    @Override
    public boolean isVisibleToUser() {
        return mController.isVisibleToUser();
    }

    @Override
    public boolean isWaitingShowToUser() {
        return mController.isWaitingShowToUser();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser,
            boolean invokeInResumeOrPause) {
        // Maps the controller's visibility changes onto the two hooks; invokeInResumeOrPause is
        // not used here.
        if (isVisibleToUser) {
            onViewWillAppear();
        } else {
            onViewWillDisAppear();
        }
    }

    LoadingDialog mLoadingDialog;

    protected void initText() {
        // On KITKAT and later, asks the first child of the activity's content view to have window
        // insets dispatched again. It does nothing when there is no activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        if (rootView.getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) rootView.getChildAt(0);
            if (parent != null) {
                ViewCompat.requestApplyInsets(parent);
            }
        }
    }

    public void showLoadingDialog() {
        // Creates the dialog lazily for the current activity and shows it only if it is not
        // already showing; any exception while showing is swallowed.
        try {
            if (mLoadingDialog == null && getActivity() != null) {
                mLoadingDialog = new LoadingDialog(getActivity());
            }
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissLoadingDialog() {
        // Reads the field into a local variable before checking it.
        Dialog mLoadingDialog = this.mLoadingDialog;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
    }

    /**
     *
     * @return request prefix（default add class name, for avoid conflict in
     *         request）
     */
    protected String getReqPrefix() {
        return this.getClass().getName();
    }

    protected PrefKeys getCommonPref() {
        return AppPrefs.getCommonPref();
    }

    protected UserPref getUserPref() {
        return AppPrefs.getUserPref();
    }

    protected boolean isFinished() {
        // True when there is no activity, no view, or the fragment is not added; any one of these
        // is enough.
        return getActivity() == null || getView() == null || !isAdded();
    }

    /**
     * 设置有无数据
     *
     * @param show
     */
    protected void showEmptyView(boolean show) {
        // Looks only inside this fragment's own view for a view with android.R.id.empty; a missing
        // view is ignored.
        if (getView() == null) {
            return;
        }
        View targetView = getView().findViewById(android.R.id.empty);
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Always false, whatever the direction.
        return false;
    }

    public void onMiddleButtonClicked(int index) {}

    protected void registerLocalBroadcastReceiver(BroadcastReceiver receiver,IntentFilter intentFilter){

        if (receiver != null) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    protected void unregisterLocalBroadcastReceiver(BroadcastReceiver receiver){
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActionBarActivity) {
            baseActionBarActivity = (BaseActionBarActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses and drops the dialog so the next showLoadingDialog builds one for the new
        // activity instead of reusing one tied to the old one.
        dismissLoadingDialog();
        mLoadingDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        mController.setWaitingShowToUser(waitingShowToUser);
    }

    public void onViewWillAppear() {

    }

    public void onViewWillDisAppear() {

    }

    @Override
    public void onDestroyView() {
        // Set before super so that isFragmentDestroyed already reports true while teardown runs.
        fragmentDestroyed = true;
        super.onDestroyView();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public boolean isFragmentDestroyed() {
        return this.fragmentDestroyed;
    }
}
