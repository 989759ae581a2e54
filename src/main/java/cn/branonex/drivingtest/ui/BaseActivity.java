package cn.branonex.drivingtest.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

/**
 * Base of the app's older screens: the app's screen base ({@link BaseActionBarActivity}) plus the tag
 * under which a screen queues its requests, so that they can be cancelled together.
 */
public class BaseActivity extends BaseActionBarActivity {
    /** The screen's progress and result dialog ("正在提交..."); {@link #dismissLoadingDialog()} hides it too. */
    protected LoadingDialog2 loadingDialog;
    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu slidingMenu;
    /** The screen itself, for the older screens' helpers. */
    protected android.content.Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = tipDialog;
        context = this;
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    /** Same as {@link #getRequestTag()}. */
    protected String getRequestTagPrefix() {
        return getRequestTag();
    }

    /** The app's settings. */
    protected cn.branonex.drivingtest.config.PrefKeys getAppSettings() {
        return cn.branonex.drivingtest.config.AppPrefs.getCommonPref();
    }

    /** Same as {@link #getRequestTag()}. */
    protected String getReqPrefix() {
        return getRequestTag();
    }

    /** Shows the soft keyboard for the view that has the focus. */
    protected void showKeyBoard() {
        showKeyBoard(getCurrentFocus());
    }

    /** Prefix of the tags of this screen's requests. */
    public String getRequestTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /** A short toast of an icon (a tick, a cross...) with the message under it, if any. */
    protected void showToast(String message, int iconRes) {
        android.widget.LinearLayout view = new android.widget.LinearLayout(this);
        view.setOrientation(android.widget.LinearLayout.VERTICAL);
        view.setGravity(android.view.Gravity.CENTER);
        view.setPadding(40, 30, 40, 30);
        view.setBackgroundColor(0xCC000000);
        android.widget.ImageView icon = new android.widget.ImageView(this);
        icon.setImageResource(iconRes);
        view.addView(icon);
        if (message != null) {
            android.widget.TextView text = new android.widget.TextView(this);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            view.addView(text);
        }
        android.widget.Toast toast = new android.widget.Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Whether the screen may be swiped away; its sliding menu's touch mode follows. */
    public boolean isSwipeEnabled() {
        return true;
    }

    /** The screen's sliding menu (a stand-in keeping the touch mode the screen sets). */
    public com.jeremyfeinstein.slidingmenu.lib.SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu();
        }
        return slidingMenu;
    }

    /** Same as {@link #setHomeBackEnabled(boolean)}. */
    protected void setDisplayHome(boolean enabled) {
        setHomeBackEnabled(enabled);
    }

    /** Shows the back arrow, which leaves the screen. */
    protected void setHomeBackEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
