package cn.branonex.baojia;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.branonex.baojia.widget.LoadingDialog;

/**
 * Base of the older car screens. A screen either gives its layout through {@link #getLayoutId()},
 * which is then set and followed by {@link #initView()} and {@link #initFragment()}, or sets its
 * own content in onCreate. The toolbar's home button closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            initView();
            initFragment();
        }
    }

    /** The screen's layout; 0 when the screen sets its content itself. */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initFragment() {
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    protected void showLoadingDialog() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
