package cn.branonex.drivingtest.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/**
 * Asks the user to follow (bind) their coach; the tip text comes in the "ss_tips" argument.
 * "去关注" is reported as onFollowClick (the caller dismisses after its login check); closing
 * the dialog in any way reports dismiss().
 */
public class IsFollowCoachDialog extends PlainDialogFragment {

    public interface FollowCoachDialogListener {
        void onFollowClick();

        void dismiss();
    }

    private FollowCoachDialogListener listener;

    public void setListener(FollowCoachDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        String tips = getArguments() != null ? getArguments().getString("ss_tips") : null;
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_follow_coach_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                TextUtils.isEmpty(tips) ? getString(R.string.ui2_follow_coach_message) : tips);
        TextView follow = view.findViewById(R.id.ui2_dialog_positive);
        follow.setVisibility(View.VISIBLE);
        follow.setText(R.string.ui2_follow_coach_action);
        follow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollowClick();
            }
        });
        TextView close = view.findViewById(R.id.ui2_dialog_negative);
        close.setVisibility(View.VISIBLE);
        close.setText(R.string.ui2_close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.dismiss();
        }
    }
}
