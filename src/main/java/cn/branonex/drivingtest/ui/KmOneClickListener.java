package cn.branonex.drivingtest.ui;

import android.view.View;

/** The 科目一 tab of the question search: searches subject one (database value 1) from now on. */
public class KmOneClickListener implements View.OnClickListener {
    private final ShakeSearchQuestionActivity activity;

    public KmOneClickListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.kmType = 1;
        activity.kmOneView.setSelected(true);
        activity.kmFourView.setSelected(false);
        String keyword = activity.searchInput.getText().toString().trim();
        if (!keyword.isEmpty()) {
            activity.search(keyword);
        }
    }
}
