package com.dratetia.support.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a privacy agreement ("protocol_title", "protocol_content_text" of the arguments) to be
 * agreed to or refused; the answer goes to the caller's listeners.
 */
public final class CLPrivacyAgreementDialog {
    public static final Companion Companion = new Companion();

    private CLPrivacyAgreementDialog() {
    }

    public static void show(Context context, Bundle args, DialogInterface.OnClickListener onAgree,
            DialogInterface.OnClickListener onDisagree) {
        new AlertDialog.Builder(context)
                .setTitle(args.getString("protocol_title"))
                .setMessage(Html.fromHtml(args.getString("protocol_content_text", "")))
                .setCancelable(false)
                .setPositiveButton("同意", onAgree)
                .setNegativeButton("不同意", onDisagree)
                .show();
    }

    public static final class Companion {
        private Companion() {
        }

        public void show(Context context, Bundle args, DialogInterface.OnClickListener onAgree,
                DialogInterface.OnClickListener onDisagree) {
            CLPrivacyAgreementDialog.show(context, args, onAgree, onDisagree);
        }
    }
}
