package cn.branonex.drivingtest.ui.fragment.sprinttest;

import android.app.DatePickerDialog;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.Calendar;

/** The exam date of the sprint pages: picked in a date dialog, stored per course. */
final class SprintExamDates {
    static final String KEY_COURSE_ONE = "course_one_exam_time";
    static final String KEY_COURSE_FOUR = "course_four_exam_time";

    private SprintExamDates() {
    }

    static long get(int course) {
        return course == 4 ? AppPrefs.getInstance().getCourseFourExamTime() : AppPrefs.getInstance().getCourseOneExamTime();
    }

    /** Asks for a date from today on; the chosen day is stored and the sprint screen refreshed. */
    static void pick(Fragment fragment, final int course) {
        Calendar calendar = Calendar.getInstance();
        long current = get(course);
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        DatePickerDialog dialog = new DatePickerDialog(fragment.requireContext(), (picker, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, day, 0, 0, 0);
            chosen.set(Calendar.MILLISECOND, 0);
            if (chosen.getTimeInMillis() + 24L * 3600 * 1000 <= System.currentTimeMillis()) {
                ToastUtils2.show("考试时间不能早于今天");
                return;
            }
            AppPrefs.getInstance().putLong(course == 4 ? KEY_COURSE_FOUR : KEY_COURSE_ONE, chosen.getTimeInMillis());
            if (fragment.getActivity() instanceof SprintTestActivity && !fragment.getActivity().isFinishing()) {
                ((SprintTestActivity) fragment.getActivity()).refreshUI();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }
}
