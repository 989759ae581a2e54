package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** "去错题库" in the many-mistakes dialog of the search result pager: the wrong-question chapters of the subject open. */
public class OpenWrongQuestionsListener implements DialogInterface.OnClickListener {
    private final ShakeSearchResultActivity activity;

    public OpenWrongQuestionsListener(ShakeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, WrongListActivity.class).putExtra("from", activity.km));
    }
}
