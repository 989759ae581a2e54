package cn.branonex.drivingtest.ui.cs;

import android.view.View;
import android.widget.AdapterView;

/** A coach row of the school's coach list opens the coach's page. */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

    private final CsCommentsActivity activity;

    CommentItemClickListener(CsCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.coachAdapter.getCount()) {
            CoachDetailActivity.start(activity, activity.coachAdapter.getItem(index).getId() + "");
        }
    }
}
