package cn.branonex.drivingtest.ui.fragment.sprinttest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;

/**
 * Asks for the exam date of the course, which the sprint page counts down to. The date is stored
 * per course and the screen moves on to the sprint page.
 */
public class SetCourseTestExamTimeFragment extends Fragment {

    public static SetCourseTestExamTimeFragment newInstance() {
        return new SetCourseTestExamTimeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        final int course = getArguments() == null ? 1 : getArguments().getInt(SprintTestActivity.COURSETYPE, 1);
        ((TextView) view.findViewById(R.id.sprint_title)).setText("考前冲刺已开通");
        ((TextView) view.findViewById(R.id.sprint_content)).setText(
                String.format("设置你的科目%s考试时间，冲刺计划按考试日期安排。", course == 4 ? "四" : "一"));
        Button choose = view.findViewById(R.id.sprint_button_main);
        choose.setText("设置考试时间");
        choose.setOnClickListener(v -> SprintExamDates.pick(this, course));
        return view;
    }
}
