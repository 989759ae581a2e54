package cn.branonex.drivingtest.ui.fragment.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.utils.ScoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart of a subject's mock exam scores (the first 10 the exam store lists), each bar blue
 * when it passes and red when not, with the best and the average score above it. The two figures also go into the shared picture's text
 * ({@link #getLeftData()}, {@link #getRightData()}).
 */
public class ExamResultChartsFragment extends Fragment {
    private static final String ARG_SUBJECT = "subject";
    private static final int MAX_BARS = 10;

    private String leftData = "";
    private String rightData = "";

    public static ExamResultChartsFragment newInstance(int subject) {
        ExamResultChartsFragment fragment = new ExamResultChartsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    /** "最高N分", or "" before the scores are read. */
    public String getLeftData() {
        return leftData;
    }

    /** "平均N分", or "" before the scores are read. */
    public String getRightData() {
        return rightData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_result_charts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int subject = getArguments() == null ? SubjectType.Subject_1.value()
                : getArguments().getInt(ARG_SUBJECT, SubjectType.Subject_1.value());
        List<Integer> scores = JKApplication.instance().getDbAccessor()
                .getExamScores(SubjectType.fromValue(subject).databaseValue());
        List<Integer> recent = new ArrayList<>();
        if (scores != null) {
            recent.addAll(scores.subList(0, Math.min(MAX_BARS, scores.size())));
        }
        TextView left = view.findViewById(R.id.exam_charts_left);
        TextView right = view.findViewById(R.id.exam_charts_right);
        if (recent.isEmpty()) {
            view.findViewById(R.id.exam_charts_empty).setVisibility(View.VISIBLE);
            left.setText("最高 -");
            right.setText("平均 -");
            return;
        }
        int best = 0;
        int sum = 0;
        for (int score : recent) {
            best = Math.max(best, score);
            sum += score;
        }
        leftData = "最高" + best + "分";
        rightData = "平均" + (sum / recent.size()) + "分";
        left.setText(leftData);
        right.setText(rightData);

        int passScore = ScoreUtils.getPassScore(AppPrefs.getCommonPref().getLicenseType());
        LinearLayout bars = view.findViewById(R.id.exam_charts_bars);
        int barHeight = dp(22);
        for (int score : recent) {
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(4), 0, dp(4));
            View bar = new View(requireContext());
            bar.setBackgroundColor(score >= passScore ? Color.parseColor("#378FFF") : Color.parseColor("#FF4A4A"));
            row.addView(bar, new LinearLayout.LayoutParams(0, barHeight, Math.max(1, score)));
            View rest = new View(requireContext());
            row.addView(rest, new LinearLayout.LayoutParams(0, barHeight, Math.max(0, 100 - score)));
            TextView label = new TextView(requireContext());
            label.setText(score + "分");
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setPadding(dp(8), 0, 0, 0);
            row.addView(label, new LinearLayout.LayoutParams(dp(56), ViewGroup.LayoutParams.WRAP_CONTENT));
            bars.addView(row);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
