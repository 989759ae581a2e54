package cn.branonex.drivingtest.ui;

import android.view.View;

/** The 科目四 tab of the question search: searches subject four (database value 3) from now on. */
public class KmFourClickListener implements View.OnClickListener {
    private final ShakeSearchQuestionActivity activity;

    public KmFourClickListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.kmType = 3;
        activity.kmFourView.setSelected(true);
        activity.kmOneView.setSelected(false);
        String keyword = activity.searchInput.getText().toString().trim();
        if (!keyword.isEmpty()) {
            activity.search(keyword);
        }
    }
}
