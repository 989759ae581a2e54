package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** The user goes on practising: the lives are full again and the next question shows. */
public class RandomPracticeNegativeListener implements DialogInterface.OnClickListener {
    private final RandomPracticeActivity activity;

    public RandomPracticeNegativeListener(RandomPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.lives = 5;
        activity.updateStars();
        activity.moveToNext(0);
    }
}
