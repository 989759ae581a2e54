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
}
