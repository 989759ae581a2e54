package cn.branonex.drivingtest.ui.fragment.sprinttest;

import android.content.Intent;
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
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;

import java.util.Calendar;

/**
 * The sprint page: the days left until the course's exam, and the sprint's two steps, a mock
 * exam and the wrong questions. The exam date can be changed here.
 */
public class SprintTestFragment extends Fragment {
    private static final long DAY = 24L * 3600 * 1000;

    public static SprintTestFragment newInstance() {
        return new SprintTestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        int argCourse = getArguments() == null ? 1 : getArguments().getInt(SprintTestActivity.COURSETYPE, 1);
        final int course = argCourse == 4 ? 4 : 1;
        long examTime = SprintExamDates.get(course);
        TextView title = view.findViewById(R.id.sprint_title);
        if (examTime > 0) {
            long days = Math.max(0, (examTime - startOfToday() + DAY - 1) / DAY);
            title.setText(days == 0 ? "今天考试，加油！" : String.format("距离考试还有%d天", days));
        } else {
            title.setText("考前冲刺");
        }
        ((TextView) view.findViewById(R.id.sprint_content)).setText("每天一次模拟考试，把错题再练一遍。");

        Button exam = view.findViewById(R.id.sprint_button_main);
        exam.setText("模拟考试");
        exam.setOnClickListener(v -> startActivity(ExamActivity.enter(requireContext(), course, true, false)));

        Button wrong = view.findViewById(R.id.sprint_button_second);
        wrong.setVisibility(View.VISIBLE);
        wrong.setText("错题练习");
        wrong.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), WrongQuestionPracticeActivity.class);
            intent.putExtra("subject", course);
            intent.putExtra("fromType", 1);
            startActivity(intent);
        });

        Button date = view.findViewById(R.id.sprint_button_third);
        date.setVisibility(View.VISIBLE);
        date.setText("修改考试时间");
        date.setOnClickListener(v -> SprintExamDates.pick(this, course));
        return view;
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
