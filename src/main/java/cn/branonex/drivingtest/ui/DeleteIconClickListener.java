package cn.branonex.drivingtest.ui;

import android.view.View;

/** The clear icon of the question search: the input empties (and with it the list). */
public class DeleteIconClickListener implements View.OnClickListener {
    private final ShakeSearchQuestionActivity activity;

    public DeleteIconClickListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
