package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

/** The comment list's write button: opens the comment form for the same question (result 101). */
class CommentSubmitClickListener implements View.OnClickListener {

    private final CommentListActivity activity;

    CommentSubmitClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CommentSubmitActivity.class);
        intent.putExtra("km", activity.subject);
        intent.putExtra("question_id", activity.questionId);
        intent.putExtra("position", activity.position);
        activity.startActivityForResult(intent, 101);
    }
}
