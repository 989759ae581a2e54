package cn.branonex.wzsearch.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.wzsearch.common.share.ShareHelper;

/**
 * Base of the community screens that can share: the subclass names its layout and builds itself
 * in {@link #init()}; the toolbar's back arrow goes through {@link #backClick()}. The share
 * helper is created by the subclass on first use and unregistered when the screen goes.
 */
public abstract class ShareActivity extends BaseActionBarActivity {

    protected ShareHelper shareHelper;
    protected LoadingDialog2 tipDialog;
    protected LocalBroadcastManager localBroadcast;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipDialog = new LoadingDialog2(this);
        localBroadcast = LocalBroadcastManager.getInstance(this);
        setContentView(getLayoutId());
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> backClick());
        }
        init();
    }

    /** The layout's toolbar; these screens lay out the app's ClToolbar. */
    @Override
    public ClToolbar getToolbar() {
        Toolbar toolbar = super.getToolbar();
        return toolbar instanceof ClToolbar ? (ClToolbar) toolbar : null;
    }

    /** The toolbar's back arrow: leaves the screen like the back key. */
    public void backClick() {
        onBackPressed();
    }

    /** Opens the keyboard for the view that has the focus. */
    protected void showKeyBoard() {
        showKeyBoard(getCurrentFocus());
    }

    @Override
    protected void onDestroy() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.unRegisterShareListener();
        }
        super.onDestroy();
    }
}
