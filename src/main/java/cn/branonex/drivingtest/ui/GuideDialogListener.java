package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** Answer to the give-up question of the exam guide: giving up closes the guide. */
public class GuideDialogListener implements DialogInterface.OnClickListener {
    private final ExamGuideActivity activity;

    public GuideDialogListener(ExamGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
