package com.dratetia.support.privacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks the user to agree before a page of a third-party service (named in the "party_name"
 * argument) gets the user's data. The answer goes to the caller's button listeners.
 */
public class CLPrivacyThirdPartAgreementDialog extends DialogFragment {

    public static final String TAG = "CLPrivacyThirdPartAgreementDialog";
    private static final String ARG_PARTY_NAME = "party_name";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public CLPrivacyThirdPartAgreementDialog newInstance(String partyName) {
            CLPrivacyThirdPartAgreementDialog dialog = new CLPrivacyThirdPartAgreementDialog();
            Bundle args = new Bundle();
            args.putString(ARG_PARTY_NAME, partyName);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public static CLPrivacyThirdPartAgreementDialog newInstance(String partyName) {
        return Companion.newInstance(partyName);
    }

    private DialogInterface.OnClickListener onPositiveClickListener;
    private DialogInterface.OnClickListener onNegativeClickListener;

    public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        this.onPositiveClickListener = listener;
    }

    public void setOnNegativeClickListener(DialogInterface.OnClickListener listener) {
        this.onNegativeClickListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String partyName = getArguments() != null ? getArguments().getString(ARG_PARTY_NAME, "") : "";
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("第三方服务授权")
                .setMessage("即将进入由“" + partyName + "”提供的服务，该服务需要获取你的账号信息以完成业务办理。"
                        + "请确认你已阅读并同意其隐私政策。")
                .setPositiveButton("同意", (dialog, which) -> {
                    if (onPositiveClickListener != null) {
                        onPositiveClickListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    if (onNegativeClickListener != null) {
                        onNegativeClickListener.onClick(dialog, which);
                    }
                })
                .create();
    }
}
