package cn.branonex.drivingtest.widget.dialog.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.vip.exam.RealExamInfo.RealExamPopBox;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.widget.dialog.PlainDialogFragment;

/**
 * Invitation of the VIP course page to take the real-exam mock of the pop box's subject; "去模考"
 * opens that subject's exam guide, where the real-exam mock starts.
 */
public class RealMockDialog extends PlainDialogFragment {

    private int course = 1;

    public void setPopBox(RealExamPopBox popBox) {
        if (popBox != null) {
            course = popBox.getCourse();
        }
    }

    /** Queues this dialog with the app's dialog manager under the given request code. */
    public void show(int requestCode) {
        JkDialogManager.show(requestCode, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            course = savedInstanceState.getInt("course", 1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("course", course);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_real_mock_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getString(R.string.ui2_real_mock_message, course == 4 ? "科四" : "科一"));
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView go = view.findViewById(R.id.ui2_dialog_positive);
        go.setVisibility(View.VISIBLE);
        go.setText(R.string.ui2_go_mock);
        go.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), ExamGuideActivity.class);
                intent.putExtra(ExamGuideActivity.EXTRA_SUBJECT, course);
                startActivity(intent);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
