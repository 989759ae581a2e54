package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** The older exam's title counts the question on screen among all of the paper's questions. */
class ExamPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ExamActivity activity;

    ExamPageChangeListener(ExamActivity activity) {
        this.activity = activity;
        showNumber(activity);
    }

    @Override
    public void onPageSelected(int position) {
        showNumber(activity);
    }

    /** "12/100": the paper's number of the question on screen. */
    static void showNumber(ExamActivity activity) {
        int current = activity.questionPager.getCurrentItem();
        if (current >= activity.questions.size()) {
            return;
        }
        int questionId = activity.questions.get(current).getQuestionId();
        for (int i = 0; i < activity.records.size(); i++) {
            if (activity.records.get(i).getQuestionId() == questionId) {
                activity.titleText.setText(String.format("%d/%d", i + 1, activity.records.size()));
            }
        }
    }
}
