package cn.branonex.drivingtest.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;

/**
 * Daily reminder on the main screen that wrong answers of a subject wait for review; "去复习"
 * opens the wrong-question practice of that subject.
 */
public class WrongPractiseGuideDialog extends PlainDialogFragment {

    public static final String TAG = "WrongPractiseGuideDialog";

    private int subject = 1;

    public static WrongPractiseGuideDialog newInstance() {
        return new WrongPractiseGuideDialog();
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            subject = savedInstanceState.getInt("subject", subject);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("subject", subject);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        int count = AppPrefs.getIns().getWrongCount(subject);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_wrong_guide_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getString(R.string.ui2_wrong_guide_message, subject == 4 ? "科四" : "科一", count));
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView review = view.findViewById(R.id.ui2_dialog_positive);
        review.setVisibility(View.VISIBLE);
        review.setText(R.string.ui2_go_review);
        review.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), WrongQuestionPracticeActivity.class);
                intent.putExtra("subject", subject);
                startActivity(intent);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
