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
 * How-to tips for a question screen. Type 2 explains the mock exam (shown on the first exam);
 * any other type explains practice.
 */
public class QuestionTipsDialog extends PlainDialogFragment {

    private int type;

    public static QuestionTipsDialog newInstance() {
        return new QuestionTipsDialog();
    }

    private Runnable onDismissAction;

    public void setType(int type) {
        this.type = type;
    }

    /** Runs once the dialog is closed. */
    public void setOnDismissAction(Runnable action) {
        this.onDismissAction = action;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(
                type == 2 ? R.string.ui2_exam_tips_title : R.string.ui2_practice_tips_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                type == 2 ? R.string.ui2_exam_tips_message : R.string.ui2_practice_tips_message);
        TextView ok = view.findViewById(R.id.ui2_dialog_positive);
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.ui2_known);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
