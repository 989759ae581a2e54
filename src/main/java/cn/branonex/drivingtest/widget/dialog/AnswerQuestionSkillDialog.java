package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/**
 * The free answer-skill lessons are used up (count given by the caller): offers the VIP course,
 * which is reported through the open-VIP listener.
 */
public class AnswerQuestionSkillDialog extends PlainDialogFragment {

    public interface OnOpenVipListener {
        void onOpenVip();
    }

    public static class Builder {
        private String count;

        public Builder setCount(String count) {
            this.count = count;
            return this;
        }

        public AnswerQuestionSkillDialog build() {
            AnswerQuestionSkillDialog dialog = new AnswerQuestionSkillDialog();
            Bundle args = new Bundle();
            args.putString(ARG_COUNT, count);
            dialog.setArguments(args);
            return dialog;
        }
    }

    private static final String ARG_COUNT = "count";

    private OnOpenVipListener onOpenVipListener;

    public void setOnOpenVipListener(OnOpenVipListener listener) {
        this.onOpenVipListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        String count = getArguments() != null ? getArguments().getString(ARG_COUNT) : null;
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_skill_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getString(R.string.ui2_skill_message, count == null ? "" : count));
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView open = view.findViewById(R.id.ui2_dialog_positive);
        open.setVisibility(View.VISIBLE);
        open.setText(R.string.ui2_open_vip);
        open.setOnClickListener(v -> {
            if (onOpenVipListener != null) {
                onOpenVipListener.onOpenVip();
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
