package cn.branonex.drivingtest.ui.fragment.sprinttest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.ui.vip.SprintExamActivity;
import cn.branonex.drivingtest.widget.vip.SprintTestHeadView;

import java.util.List;

/**
 * The sprint page: its head (days left, score forecast, today's target, the sprint exam's start),
 * refreshed from the sprint exams taken each time the page shows.
 */
public class SprintTestFragment extends Fragment {
    /** The sprint exam's mode in the exam records ({@link SprintExamActivity#getExamMode()}). */
    static final int SPRINT_EXAM_MODE = 2;
    /** The forecast is the mean of this many latest sprint exams. */
    static final int FORECAST_EXAMS = 3;

    private SprintTestHeadView headView;

    public static SprintTestFragment newInstance() {
        return new SprintTestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView view = new ScrollView(requireContext());
        view.setBackgroundColor(Color.WHITE);
        headView = new SprintTestHeadView(requireContext());
        view.addView(headView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int argCourse = getArguments() == null ? 1 : getArguments().getInt(SprintTestActivity.COURSETYPE, 1);
        int course = argCourse == 4 ? 4 : 1;
        List<Integer> scores = JKApplication.instance().getDbAccessor()
                .getExamScores(SubjectType.fromValue(course).databaseValue(), SPRINT_EXAM_MODE);
        headView.updateData(course, scores.size(), forecast(scores));
    }

    /** The rounded mean of the latest {@link #FORECAST_EXAMS} scores (oldest first); 0 for none. */
    static int forecast(List<Integer> scores) {
        int from = Math.max(0, scores.size() - FORECAST_EXAMS);
        int sum = 0;
        for (int score : scores.subList(from, scores.size())) {
            sum += score;
        }
        return scores.size() == from ? 0 : Math.round(sum / (float) (scores.size() - from));
    }
}
