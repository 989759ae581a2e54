package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** "继续答题" in the many-mistakes dialog of the search result pager: answering goes on at the next question. */
public class ContinueAnswerListener implements DialogInterface.OnClickListener {
    private final ShakeSearchResultActivity activity;

    public ContinueAnswerListener(ShakeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.navigateTo(0);
    }
}
