package com.dratetia.support.clanswer.widget.dialog;

import android.content.Context;

/** Builds and shows the contest's standard two-button dialog. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static StandardDialog buildStanderDialog(Context context, String title, String message, String sureText,
            String cancelText, BaseDialog.OnSureClickListener sureListener,
            BaseDialog.OnCancelClickListener cancelListener, boolean showEdit, boolean leftLight) {
        StandardDialog dialog = new StandardDialog.Builder(context).setTitle(title).setMessage(message)
                .setSureText(sureText).setCancelText(cancelText).setShowEdit(showEdit).setLeftLight(leftLight)
                .setOnSureClickListener(sureListener).setOnCancelClickListener(cancelListener).build();
        dialog.show();
        return dialog;
    }
}
