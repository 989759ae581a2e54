package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** The run is over and the user goes to the wrong-question book of the course. */
public class RandomPracticePositiveListener implements DialogInterface.OnClickListener {
    private final RandomPracticeActivity activity;

    public RandomPracticePositiveListener(RandomPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, WrongListActivity.class).putExtra("from", activity.courseId));
        activity.finish();
    }
}
