package cn.branonex.drivingtest.widget.logic;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingtest.model.apply.Comment;

/** One learner's comment as a row: the stars given, then the text. */
public class CommentItemView extends LinearLayout {

    private final RatingBar ratingBar;
    private final TextView contentView;

    public CommentItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(true);
        contentView = new TextView(context);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
    }

    public void setComment(Comment comment) {
        ratingBar.setRating(comment.getStars());
        contentView.setText(comment.getContent());
    }
}
