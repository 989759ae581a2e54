/*
 * Base screen for the app's activities. onCreate builds the page helper and the local broadcast
 * manager. When a subclass's registerReceiver hook returns true, onCreate also registers one
 * receiver that finishes the page on the finish action and hands every other action to doReceive.
 * onStart picks up the toolbar from the layout and routes its navigation button, like the home
 * menu item, to onBackPressed. The class also offers a reusable loading dialog, keyboard helpers,
 * analytics reporting on resume and pause, and a reflective switch for status bar text colour.
 */
package cn.branonex.baojia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.baojia.utils.ActivityUtils;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.PageHelper;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Action that makes mReceiver finish the activity; it only arrives if the subclass added it to
     * the filter.
     */
    public static final String RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity";

    /**
     * This class does not handle these actions itself, so they reach doReceive like any action
     * other than the finish action.
     */
    public static final String RECEIVER_LOGIN_SUCCESS = "receiver_login_success";
    public static final String RECEIVER_LOGINOUT_SUCCESS = "receiver_loginout_success";

    protected ClToolbar mToolbar;

    /**
     * Keeps onStart from attaching a new navigation listener on every start.
     */
    protected boolean mNavListenerSet = false;

    protected PageHelper mHelper;

    protected Context mContext;

    protected LocalBroadcastManager mBroadcastManager;

    public LoadingDialog mLoadingDialog;


    /**
     * Starts empty; subclasses fill it inside the registerReceiver hook before onCreate registers
     * with it.
     */
    private IntentFilter mReceiverFilter = new IntentFilter();

    // Returning true registers mReceiver with the given filter.
    protected  boolean registerReceiver(IntentFilter filter){
        return false;
    }

    /**
     * Registered in onCreate only when the hook returns true, and unregistered in onDestroy.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RECEIVER_FINISH_ACTIVITY.equals(intent.getAction())) {
                    finish();
            } else {
                doReceive(intent);
            }
        }
    };

    /**
     * Hook for every received action except the finish action; it does nothing by default.
     */
    protected  void doReceive(Intent intent){

    }

    public Intent createIntent(Class<?> clazz) {
        return new Intent(this, clazz);
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Closes the soft keyboard as the page leaves.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyBoard();
    }

    protected void hideKeyBoard() {
        View v = getCurrentFocus();
        // Without a focused view there is nothing to hide, since the window token comes from that
        // view.
        if (v != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The page counts as dead once it is finishing, and on API 17 and later also once it is
     * destroyed, because isDestroyed only exists from that level.
     */
    public final boolean isActivityDead() {
        boolean dead = this.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dead = dead || this.isDestroyed();
        }
        return dead;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHelper = new PageHelper(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The hook may add actions to the filter and decides whether the receiver is registered at
        // all.
        if (registerReceiver(mReceiverFilter)) mBroadcastManager.registerReceiver(mReceiver, mReceiverFilter);

        // From API 23 this asks for dark status bar text; the result is ignored, so the call does
        // nothing where the vendor class is missing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            this.setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs whether or not onCreate registered the receiver.
        if (mBroadcastManager != null)
            mBroadcastManager.unregisterReceiver(mReceiver);
        ActivityUtils.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home or up item behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.sdk.core.AnalyticsAgent.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.sdk.core.AnalyticsAgent.onPageResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The lookup runs on every start, and the instanceof check also rules out null, so a
        // layout without this id leaves mToolbar unchanged.
        View toolbar = findViewById(R.id.bj_abs_toolbar);
        if(toolbar!=null &&toolbar instanceof ClToolbar){
            mToolbar = (ClToolbar) toolbar;
            if(!mNavListenerSet){
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                mNavListenerSet = true;
            }
        }
    }

    /**
     * Loads a vendor layout-params class by name, reads its dark mode flag and calls setExtraFlags
     * on the window by reflection. It returns true only when every reflective step succeeds; where
     * the class or method is missing, the exception is swallowed and false is returned.
     */
    public boolean setMIUIStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: true writes the flag under its own mask
                // to set it, and false writes 0 under the same mask to clear it.
                if(darkmode){
                    extraFlagField.invoke(window,darkModeFlag,darkModeFlag);//状态栏黑色字体
                }else{
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result=true;
            }catch (Exception e){

            }
        }
        return result;
    }

    /** The page's toolbar (null when its layout has none). */
    public ClToolbar getToolbar() {
        // Fetched lazily from the layout when onStart has not found it and setToolbar was never
        // called.
        if (mToolbar == null) {
            mToolbar = findViewById(R.id.bj_abs_toolbar);
        }
        return mToolbar;
    }

    public void setToolbar(ClToolbar toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super: the title goes to the toolbar, which is forced visible, and without
        // a toolbar the title is dropped.
        if(mToolbar==null){
            mToolbar = findViewById(R.id.bj_abs_toolbar);
        }
        if(mToolbar!=null) {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setTitle(title);
        }
    }

    /**
     * Creates the dialog once and reuses it, and skips showing it on a finishing or destroyed
     * page.
     */
    protected void showLoadingDialog() {
        if(!isActivityDead()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    protected void showKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    protected void showKeyBoard(){

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle, so if the keyboard is already up this call may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }
}
