package cn.branonex.drivingtest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches the question search's input as it is typed. A blank input hides the clear icon and
 * empties the list; any other shows the icon and lists the matches.
 */
public class SearchTextWatcher implements TextWatcher {
    private final ShakeSearchQuestionActivity activity;

    public SearchTextWatcher(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        if (keyword.isEmpty()) {
            activity.deleteIcon.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.adapter.questions.clear();
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.deleteIcon.setVisibility(View.VISIBLE);
            activity.search(keyword);
        }
    }
}
