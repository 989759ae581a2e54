package cn.branonex.drivingtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "comment_success" (a comment on a question was posted) and reloads the comments of the
 * question on screen, so the new comment appears.
 */
public class AnswerResultReceiver extends BroadcastReceiver {
    private final OrderPracticeActivity activity;

    public AnswerResultReceiver(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinishing() || activity.questions == null || activity.questions.isEmpty()) {
            return;
        }
        activity.showComments(activity.getCurrentQuestion());
    }
}
