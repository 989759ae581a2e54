package cn.branonex.drivingtest.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/**
 * Shown when the clipboard holds a coach's invitation code: offers to follow that coach. The coach
 * travels as JSON in the "copyBindCoach" argument (kept by the caller for its follow request).
 * "关注" is reported as onFollowClick; any dismissal reports dismiss() so the caller can clear the
 * clipboard.
 */
public class CopyFindCoachDialog extends PlainDialogFragment {

    public interface CopyCoachDialogListener {
        void onFollowClick();

        void dismiss();
    }

    private CopyCoachDialogListener listener;

    public void setListener(CopyCoachDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        showTexts(view.findViewById(R.id.ui2_dialog_title), view.findViewById(R.id.ui2_dialog_message));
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

    void showTexts(TextView title, TextView message) {
        title.setText(R.string.ui2_copy_coach_title);
        message.setText(R.string.ui2_copy_coach_message);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.dismiss();
        }
    }
}
