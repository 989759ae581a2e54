/*
 * Abstract dialog base: the constructor inflates the layout named by getLayoutId, hands the
 * inflated view to initUI, installs it as content and then sizes the window through
 * initWindowsParams. show and dismiss branch on whether mContext is an Activity. For an Activity,
 * show is skipped while it is finishing or already showing, and dismiss acts only while showing;
 * otherwise both calls go straight to Dialog inside try blocks. Subclasses wire their buttons to
 * the protected cancel and sure listeners.
 */
package com.dratetia.support.clanswer.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Base for dialogs whose content comes from getLayoutId(). Show is guarded against an Activity
 * that is finishing.
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Read by the Activity checks in show and dismiss; dismiss sets it to null.
     */
    protected Context mContext;
    protected OnCancelClickListener cancelClickListener;
    protected OnSureClickListener sureClickListener;

    public BaseDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Runs inside both constructors, so subclass overrides of getLayoutId, initUI and
     * initWindowsParams execute before the subclass constructor body and its field initializers.
     */
    private void init(Context context) {
        mContext = context;

        View contentView = null;
        // A layout id of zero or below leaves no content view, and then initUI and
        // initWindowsParams are skipped entirely.
        if (getLayoutId() > 0) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }

        if (contentView != null) {
            // initUI gets the view before it is attached as the dialog's content.
            initUI(contentView);
            setContentView(contentView);
            initWindowsParams();
        }
    }

    /**
     * Clearing mContext sends every later show and dismiss down the non-Activity path. A showing
     * dialog is dismissed even when its Activity is finishing.
     */
    @Override
    public void dismiss() {
        if (mContext == null || !(mContext instanceof Activity)) {
            try {
                mContext = null;
                super.dismiss();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Otherwise the call does nothing and mContext stays set.
        if (isShowing()) {
            mContext = null;
            super.dismiss();
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected void initUI(View mContentView) {

    }

    /**
     * Applies getGravity and getWidth, so a subclass can change either one by overriding just that
     * method.
     */
    protected void initWindowsParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(getGravity());
        lp.width = getWidth();
        window.setAttributes(lp);
    }

    /**
     * 默认全屏，子类需要定制时重写此函数
     */
    public int getWidth() {
        return  ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 默认居中，子类需要定制时重写此函数
     */
    public int getGravity() {
        return Gravity.CENTER;
    }


    protected void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    protected void setOnSureClickListener(OnSureClickListener listener) {
        this.sureClickListener = listener;
    }

    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }

    public interface OnSureClickListener {
        void onSureClick(View view);
    }

    @Override
    public void show() {
        if (mContext == null || !(mContext instanceof Activity)) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A finishing Activity gets no dialog; the call returns without showing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }

        // Stops a second show on an already showing dialog; Dialog.show failures are printed, not
        // thrown.
        if (!isShowing()) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
