package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;

import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

/** The modules' tip dialog: a spinner with a message, or a result line that goes away by itself. */
public class TipsDialog extends LoadingDialog2 {

    public TipsDialog(Context context) {
        super(context);
    }

    public interface DismissListener extends LoadingDialog2.DismissListener {
    }

    /** Told when a result shown with notify goes away. */
    public void setOnDismissListener(DismissListener listener) {
        setDismissListener(listener);
    }

    /** A spinner with the hint, which the user may or may not close. */
    public void showTips(String message, boolean cancelable) {
        showLoading(message);
        setCancelable(cancelable);
    }

    public void dismissTips() {
        dismissLoading();
    }

    public void showFailure(String message) {
        showFail(message);
    }

    /** A success line; the dialog draws its own success mark for the icon. */
    public void showWithIcon(String message, int iconRes) {
        showSuccess(message);
    }
}
