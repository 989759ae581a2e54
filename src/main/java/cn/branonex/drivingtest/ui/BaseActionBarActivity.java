package cn.branonex.drivingtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.config.UserPref;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.utils.EventTracker;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

import com.dratetia.clshare.api.DratetiaShareClient;

/**
 * Base of the app's screens that set their own toolbar as the action bar.
 * <ul>
 * <li>Toolbar: {@link #setSupportActionBar(Toolbar)} puts the back arrow ({@link #homeAsUpIndicator()})
 * on it and shows the title in the toolbar's own title view ({@code abs_title}) when the layout has
 * one. The arrow and the back key both end in {@link #onBackPressedTemp(boolean)}'s default.</li>
 * <li>Broadcasts: a screen adds actions in {@link #registerReceiver(IntentFilter)} and returns true;
 * they then arrive in {@link #doReceive(Intent)} until the screen is destroyed.</li>
 * <li>{@link #mHandler} delivers its messages to {@link #handleMessage(Message)}.</li>
 * <li>A screenshot taken while the screen is in front is reported with
 * {@link #getShotScreenUmengKey()} and {@link #getSencenShotScreenUmengKey()}.</li>
 * </ul>
 */
public class BaseActionBarActivity extends BasePermissActivity implements Handler.Callback {
    /** Event id of a screenshot taken on one of the app's screens. */
    public static final String EVENT_SCREEN_SHOT = "screen_shot";

    /** Code of this app at the WeChat account binding service (the {@code driver_code} parameter). */
    protected static final String driverCode = "1";

    protected Context mContext;

    /** Messages sent to it arrive in {@link #handleMessage(Message)} on the main thread. */
    protected Handler mHandler;

    protected LocalBroadcastManager localBroadcastManager;

    /** The toolbar's own title view ({@code abs_title}), when the layout has one. */
    protected TextView mToolbarTitle;

    /** Progress and result dialog of the screen's requests ("正在提交...", "操作成功"). */
    public LoadingDialog2 tipDialog;

    /** The app's question database. */
    protected DbAccessor mDbAccessor;

    /** Share panel of the screen, made when the screen first shares. */
    protected ShareHelper2 mShareDelegate;

    /**
     * Dark (black) status bar icons. Applied in {@link #onCreate(Bundle)}, so a screen sets it before
     * calling super; one that changes its mind later sets the status bar itself.
     */
    protected boolean showBlack;

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private final IntentFilter receiverFilter = new IntentFilter();
    private boolean receiverRegistered;
    private ContentObserver screenshotObserver;
    private String lastScreenshotName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !isActivityDead()) {
                doReceive(intent);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper(), this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mDbAccessor = JKApplication.instance().getDbAccessor();
        tipDialog = new LoadingDialog2(this);
        if (needTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            StatusBarUtil.setDarkMode(this, showBlack);
        }
        if (registerReceiver(receiverFilter)) {
            localBroadcastManager.registerReceiver(receiver, receiverFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScreenshotWatch();
    }

    @Override
    protected void onPause() {
        stopScreenshotWatch();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissLoadingDialog();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (needShareResume()) {
            DratetiaShareClient.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- hooks ----------------------------------------------------------------------------------

    /** Adds the local broadcast actions the screen wants; true registers them. */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    /**
     * A local broadcast of one of the actions added in {@link #registerReceiver(IntentFilter)};
     * "receiver_finish_activity" (a sign-in or sign-up path has completed) closes the screen.
     */
    protected void doReceive(Intent intent) {
        if ("receiver_finish_activity".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** True when results coming back from share and sign-in pages go to the share client. */
    protected boolean needShareResume() {
        return true;
    }

    /** True when the status bar takes the app's dark primary colour; dialog-like screens say false. */
    public boolean needTranslucentStatus() {
        return true;
    }

    /** The back arrow of the toolbar. */
    protected int homeAsUpIndicator() {
        return R.drawable.nav_icon_back;
    }

    /** Name of the screen in screenshot reports. */
    public String getShotScreenUmengKey() {
        CharSequence title = getTitle();
        return TextUtils.isEmpty(title) ? getClass().getSimpleName() : title.toString();
    }

    /** Scene of the screen in screenshot reports; empty when the screen has none. */
    public String getSencenShotScreenUmengKey() {
        return "";
    }

    /**
     * Leaving the screen.
     *
     * @param fromClickView true when the toolbar's back arrow was tapped
     */
    protected void onBackPressedTemp(boolean fromClickView) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedTemp(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- toolbar --------------------------------------------------------------------------------

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
        mToolbarTitle = toolbar == null ? null : (TextView) toolbar.findViewById(R.id.abs_title);
        if (mToolbarTitle == null && toolbar != null) {
            View title = findViewById(R.id.abs_title);
            mToolbarTitle = title instanceof TextView ? (TextView) title : null;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(homeAsUpIndicator());
            if (mToolbarTitle != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                mToolbarTitle.setText(getTitle());
            }
        }
    }

    /**
     * Makes the toolbar the action bar if it is not yet.
     *
     * @param showHomeAsUp shows the back arrow
     * @param whiteIcon    the white arrow (for a dark toolbar) instead of the dark one
     */
    public void supportActionBar(Toolbar toolbar, boolean showHomeAsUp, boolean whiteIcon) {
        if (toolbar == null) {
            return;
        }
        if (this.toolbar != toolbar) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setHomeAsUpIndicator(whiteIcon ? R.drawable.nav_icon_back_white : R.drawable.nav_icon_back);
        }
    }

    /** The toolbar set as action bar, else the layout's {@code abs_toolbar}, else null. */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            View view = findViewById(R.id.abs_toolbar);
            if (view instanceof Toolbar) {
                return (Toolbar) view;
            }
        }
        return toolbar;
    }

    public void setTitleEnable(boolean show) {
        setDisplayShowTitleEnabled(show);
    }

    /** Puts drawables (resource ids, 0 for none) around the toolbar's title. */
    public void setTitleDrawables(int left, int top, int right, int bottom) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(show && mToolbarTitle == null);
        }
        if (mToolbarTitle != null) {
            mToolbarTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The title was shown already; the platform's repeat of it must not undo a text a screen
        // put in abs_title itself.
        TextView shown = mToolbarTitle;
        mToolbarTitle = null;
        super.onPostCreate(savedInstanceState);
        mToolbarTitle = shown;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    protected PrefKeys getCommonPref() {
        return AppPrefs.getCommonPref();
    }

    protected UserPref getUserPref() {
        return AppPrefs.getUserPref();
    }

    /** A string extra of the intent that opened the screen, or null. */
    protected String getStringFromBundle(String key) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(key);
    }

    /** The extras of the intent that opened the screen, or null. */
    protected Bundle getExtras() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getExtras();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /** Whether the screen's extras hold the key. */
    protected boolean isContainsKey(String key) {
        Bundle extras = getExtras();
        return extras != null && extras.containsKey(key);
    }

    /** An int extra of the intent that opened the screen, or 0. */
    protected int getIntFromBundle(String key) {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getIntExtra(key, 0);
    }

    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showToasty(String message) {
        ToastUtils2.show(message);
    }

    /** True once the screen is finishing or destroyed; late callbacks then leave it alone. */
    public final boolean isActivityDead() {
        return isFinishing() || isDestroyed();
    }

    /** Shows the shared loading dialog, unless the screen is going away. */
    public void showLoadingDialog() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** The screen's share panel. */
    protected ShareHelper2 getShareDelegate() {
        if (mShareDelegate == null) {
            mShareDelegate = new ShareHelper2(this);
        }
        return mShareDelegate;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideKeyBoard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for the view that has the focus. */
    protected void showKeyBoard() {
        showKeyBoard(getCurrentFocus());
    }

    protected void showKeyBoard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- screenshots ----------------------------------------------------------------------------

    private void startScreenshotWatch() {
        if (screenshotObserver != null) {
            return;
        }
        screenshotObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (isNewScreenshot()) {
                    EventTracker.onEvent(BaseActionBarActivity.this, EVENT_SCREEN_SHOT, getShotScreenUmengKey());
                    String scene = getSencenShotScreenUmengKey();
                    if (!TextUtils.isEmpty(scene)) {
                        EventTracker.onEvent(BaseActionBarActivity.this, EVENT_SCREEN_SHOT + "_scene", scene);
                    }
                }
            }
        };
        try {
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                    screenshotObserver);
        } catch (SecurityException e) {
            screenshotObserver = null;
        }
    }

    private void stopScreenshotWatch() {
        if (screenshotObserver != null) {
            getContentResolver().unregisterContentObserver(screenshotObserver);
            screenshotObserver = null;
        }
    }

    /** True when the newest image, added in the last 10 seconds and not yet reported, is named as a screenshot. */
    private boolean isNewScreenshot() {
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            String name = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            if (name == null || !name.toLowerCase().contains("screenshot")
                    || System.currentTimeMillis() / 1000 - addedSeconds > 10 || name.equals(lastScreenshotName)) {
                return false;
            }
            lastScreenshotName = name;
            return true;
        } catch (RuntimeException e) {
            // No permission to read the media store: screenshots are not reported.
            return false;
        }
    }
}
