package cn.branonex.drivingtest.ui.cs;

import android.view.View;

/** Tapping the empty list's notice asks for the list again. */
class EmptyClickListener implements View.OnClickListener {

    private final CsCommentsActivity activity;

    EmptyClickListener(CsCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        if (activity.entryType == CsCommentsActivity.ENTRY_COACHES) {
            activity.loadCoaches(true);
        } else {
            activity.loadComments(true);
        }
    }
}
