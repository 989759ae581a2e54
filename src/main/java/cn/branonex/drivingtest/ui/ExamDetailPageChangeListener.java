package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** The older record review's title: "3/100", the question on screen among the paper's. */
class ExamDetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ExamRecordDetailPageActivity activity;

    ExamDetailPageChangeListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        showNumber(activity);
    }

    static void showNumber(ExamRecordDetailPageActivity activity) {
        activity.titleText.setText(String.format("%d/%d", activity.viewPager.getCurrentItem() + 1,
                activity.viewPager.getAdapter().getCount()));
    }
}
