/*
 * Base for the library's screens. onCreate runs super, then the preSuperOnCreate hook, then
 * inflates getLayoutId, makes the clpm_title_bar toolbar's navigation finish the activity, and
 * last calls init, so subclasses can rely on their views and toolbar existing inside init. It also
 * provides keyboard show and hide helpers and a check for whether the activity is finishing or
 * destroyed.
 */
package com.dratetia.support.photomaster.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RestrictTo;

import cn.branonex.wzsearch.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.photomaster.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CLPMBaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    protected ClToolbar toolbar;

    /**
     * The default is the focused view, and subclasses may override this to make hideKeyBoard
     * target a particular view.
     */
    protected View getSoftKeyBoardView() {
        return this.getCurrentFocus();
    }

    public ClToolbar getToolbar() {
        return this.toolbar;
    }

    protected void hideKeyBoard() {
        View view = this.getSoftKeyBoardView();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0
            );
        }
    }

    /**
     * True when the activity is finishing, or on API 17 and later also when it is destroyed; older
     * versions lack isDestroyed, so only finishing counts there.
     */
    public final boolean isActivityDead() {
        boolean active = this.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            active = active || this.isDestroyed();
        }
        return active;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Despite its name, this hook runs after super.onCreate but before the layout is set.
        this.preSuperOnCreate();

        int layoutId = this.getLayoutId();
        // A layout id of 0 skips setContentView and leaves the subclass to set the content itself.
        if (layoutId != 0) {
            this.setContentView(layoutId);
        }

        this.toolbar = this.findViewById(R.id.clpm_title_bar);
        // Layouts without the title bar id are allowed, and then setTitle does nothing.
        if (this.toolbar != null) {
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLPMBaseActivity.this.finish();
                }
            });
        }

        this.init();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (this.toolbar != null) {
            this.toolbar.setTitle(title);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    protected void showKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so if the keyboard is already up this call may hide it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * 在设置布局之前的操作
     */
    protected void preSuperOnCreate() {

    }
}
