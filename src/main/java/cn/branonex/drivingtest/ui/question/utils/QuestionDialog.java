package cn.branonex.drivingtest.ui.question.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.ExamHost;
import cn.branonex.drivingtest.widget.dialog.PlainDialogFragment;

/**
 * One-time notes of the exam screen. Type 2: how favourites work (after the first favourite).
 * Type 3: after the first exam with wrong answers, that they went to the wrong-question book;
 * "重新考试" is the listener's middle button, "查看成绩" closes and the listener opens the result.
 * Each type marks itself as shown.
 */
public class QuestionDialog extends PlainDialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_SUBJECT = "subject";

    private ExamHost dialogListener;
    private boolean middleClicked;

    public static QuestionDialog newInstance(int type, SubjectType subject) {
        QuestionDialog dialog = new QuestionDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_SUBJECT, subject != null ? subject.value() : 1);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogListener(ExamHost listener) {
        this.dialogListener = listener;
    }

    private int getType() {
        return getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getType() == 3) {
            setCancelable(false);
            AppPrefs.getGuidePrefs().putBoolean("pref_exam_wrong_msg", true);
        } else {
            AppPrefs.getGuidePrefs().putBoolean("pref_question_first_fav", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        TextView title = view.findViewById(R.id.ui2_dialog_title);
        TextView message = view.findViewById(R.id.ui2_dialog_message);
        TextView positive = view.findViewById(R.id.ui2_dialog_positive);
        positive.setVisibility(View.VISIBLE);
        if (getType() == 3) {
            title.setText(R.string.ui2_exam_wrong_title);
            message.setText(R.string.ui2_exam_wrong_message);
            TextView again = view.findViewById(R.id.ui2_dialog_negative);
            again.setVisibility(View.VISIBLE);
            again.setText(R.string.ui2_exam_again);
            again.setOnClickListener(v -> {
                middleClicked = true;
                dismissAllowingStateLoss();
                if (dialogListener != null) {
                    dialogListener.onMiddleButtonClicked(getType());
                }
            });
            positive.setText(R.string.ui2_see_score);
        } else {
            title.setText(R.string.ui2_favorite_guide_title);
            message.setText(R.string.ui2_favorite_guide_message);
            positive.setText(R.string.ui2_known);
        }
        positive.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Taking the exam again replaces opening the result.
        if (!middleClicked && dialogListener != null) {
            dialogListener.handleDialogClose(dialog);
        }
    }
}
