package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** "继续答题" in the many-mistakes dialog: the dialog closes and practice goes on with the next question. */
public class PracticeDialogPositiveListener implements DialogInterface.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeDialogPositiveListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.viewPager.getCurrentItem() < activity.questions.size() - 1) {
            activity.moveToNext(0);
        }
    }
}
