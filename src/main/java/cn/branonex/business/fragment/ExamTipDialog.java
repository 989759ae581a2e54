package cn.branonex.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;

/**
 * The rules of the mock exam of a subject: number of questions, time, points per question and
 * the pass mark, as in the real theory exams (subject one: 100 questions at 1 point, subject four:
 * 50 questions at 2 points; 45 minutes, 90 points to pass).
 */
public class ExamTipDialog extends DialogFragment {
    private static final String ARG_SUBJECT = "subject";

    public static ExamTipDialog newInstance() {
        return new ExamTipDialog();
    }

    /** The subject whose rules are shown; subject one when not set. */
    public void setData(SubjectType subject) {
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject == null ? SubjectType.Subject_1.value() : subject.value());
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exam_tip, container, false);
        int subject = getArguments() == null ? SubjectType.Subject_1.value()
                : getArguments().getInt(ARG_SUBJECT, SubjectType.Subject_1.value());
        boolean subjectOne = subject == SubjectType.Subject_1.value();
        String content = subjectOne
                ? "1. 科目一模拟考试共100题，每题1分，满分100分；\n2. 考试时间45分钟，时间用完自动交卷；\n3. 成绩达到90分为合格；\n4. 答错超过10题即不合格。"
                : "1. 科目四模拟考试共50题，每题2分，满分100分；\n2. 考试时间45分钟，时间用完自动交卷；\n3. 成绩达到90分为合格；\n4. 答错超过5题即不合格。";
        ((TextView) view.findViewById(R.id.exam_tip_content)).setText(content);
        view.findViewById(R.id.exam_tip_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
