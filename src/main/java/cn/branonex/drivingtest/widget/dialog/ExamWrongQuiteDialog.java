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
 * Shown in an emulated exam once too many answers are wrong to pass: the exam is over and the
 * only way on is to hand in the paper. It cannot be cancelled.
 */
public class ExamWrongQuiteDialog extends PlainDialogFragment {

    public interface OnSubmitListener {
        void onSubmit();
    }

    private int wrongCount;
    private OnSubmitListener onSubmitListener;

    public static ExamWrongQuiteDialog newInstance() {
        return new ExamWrongQuiteDialog();
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.onSubmitListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_exam_failed_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(getString(R.string.ui2_exam_failed_message, wrongCount));
        TextView submit = view.findViewById(R.id.ui2_dialog_positive);
        submit.setVisibility(View.VISIBLE);
        submit.setText(R.string.ui2_submit_exam);
        submit.setOnClickListener(v -> {
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit();
            } else {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
