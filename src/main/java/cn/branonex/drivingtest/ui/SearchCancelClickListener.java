package cn.branonex.drivingtest.ui;

import android.view.View;

/** The question search's cancel button: the keyboard goes away and the search closes. */
public class SearchCancelClickListener implements View.OnClickListener {
    private final ShakeSearchQuestionActivity activity;

    public SearchCancelClickListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        activity.finish();
    }
}
