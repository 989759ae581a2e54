package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** "去错题库" in the many-mistakes dialog: the pager switches to the questions answered wrong. */
public class PracticeDialogNegativeListener implements DialogInterface.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeDialogNegativeListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.wrongButton.performClick();
    }
}
