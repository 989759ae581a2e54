package cn.branonex.drivingtest.ui;

import android.view.Gravity;

/**
 * Once the older record review's window is up: numbers the first question and shows the answer
 * grid over the pages (a popup cannot show before its window exists).
 */
class DelayedStartTask implements Runnable {
    private final ExamRecordDetailPageActivity activity;

    DelayedStartTask(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ExamDetailPageChangeListener.showNumber(activity);
        if (!activity.isFinishing()) {
            activity.popupWindow.showAtLocation(activity.viewPager, Gravity.BOTTOM, 0, 0);
        }
    }
}
