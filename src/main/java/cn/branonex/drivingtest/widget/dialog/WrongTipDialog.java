package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;

/**
 * Analysis of the wrong-question list: how many wrong questions, which exam points they touch and
 * how many questions those points hold; suggests the VIP course of that subject.
 */
public class WrongTipDialog extends PlainDialogFragment {

    private int questionCount;
    private String knowledgeText;
    private int knowledgeQuestionCount;
    private int course = 1;

    public static WrongTipDialog newInstance() {
        return new WrongTipDialog();
    }

    public void setData(int questionCount, String knowledgeText, int knowledgeQuestionCount, int course) {
        this.questionCount = questionCount;
        this.knowledgeText = knowledgeText;
        this.knowledgeQuestionCount = knowledgeQuestionCount;
        this.course = course;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            questionCount = savedInstanceState.getInt("questionCount");
            knowledgeText = savedInstanceState.getString("knowledgeText");
            knowledgeQuestionCount = savedInstanceState.getInt("knowledgeQuestionCount");
            course = savedInstanceState.getInt("course", 1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("questionCount", questionCount);
        outState.putString("knowledgeText", knowledgeText);
        outState.putInt("knowledgeQuestionCount", knowledgeQuestionCount);
        outState.putInt("course", course);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(
                getString(R.string.ui2_wrong_tip_title, questionCount));
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getString(R.string.ui2_wrong_tip_message, knowledgeText == null ? "" : knowledgeText, knowledgeQuestionCount));
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView learn = view.findViewById(R.id.ui2_dialog_positive);
        learn.setVisibility(View.VISIBLE);
        learn.setText(R.string.ui2_learn_vip_course);
        learn.setOnClickListener(v -> {
            if (getActivity() != null) {
                VipCourseActivity.enter(getActivity(), course, "错题分析");
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
