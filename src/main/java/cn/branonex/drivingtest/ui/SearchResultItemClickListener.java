package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** A found question of the question search: the found questions open to be answered, at the one tapped. */
public class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    private final ShakeSearchQuestionActivity activity;

    public SearchResultItemClickListener(ShakeSearchQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ShakeSearchResultActivity.class);
        intent.putParcelableArrayListExtra(ShakeSearchResultActivity.EXTRA_QUESTIONS, new ArrayList<>(activity.adapter.questions));
        intent.putExtra(ShakeSearchResultActivity.EXTRA_TITLE, activity.keyword);
        intent.putExtra(ShakeSearchResultActivity.EXTRA_POSITION, position);
        intent.putExtra(ShakeSearchResultActivity.EXTRA_KM, activity.kmType);
        activity.startActivity(intent);
    }
}
