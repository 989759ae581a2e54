package cn.branonex.drivingtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that a comment was posted and fetches the comments of the question on screen again. */
public class CommentSuccessReceiver extends BroadcastReceiver {
    private final ShakeSearchResultActivity activity;

    public CommentSuccessReceiver(ShakeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing() && activity.questions != null && !activity.questions.isEmpty()) {
            activity.submitQuestion(activity.getCurrentQuestion());
        }
    }
}
