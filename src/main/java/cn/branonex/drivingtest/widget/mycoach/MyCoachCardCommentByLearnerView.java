package cn.branonex.drivingtest.widget.mycoach;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.branonex.supercoach.jsonbean.LearnerNewComment;

/** A learner's comment card: who, the stars, the text, when, and the school's or coach's reply. */
public class MyCoachCardCommentByLearnerView extends LinearLayout {
    private final TextView nameView;
    private final RatingBar starsView;
    private final TextView contentView;
    private final TextView timeView;
    private final TextView replyView;

    public MyCoachCardCommentByLearnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        nameView = text(16, 0xFF333333);
        starsView = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        starsView.setNumStars(5);
        starsView.setStepSize(0.5f);
        addView(starsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView = text(15, 0xFF333333);
        timeView = text(12, 0xFF999999);
        replyView = text(13, 0xFF666666);
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setTextColor(color);
        addView(view);
        return view;
    }

    public void bindComment(LearnerNewComment.InfolistBean comment) {
        nameView.setText(TextUtils.isEmpty(comment.getName()) ? comment.getNick() : comment.getName());
        starsView.setRating(comment.getStars());
        contentView.setText(comment.getContent());
        timeView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(comment.getCtime() * 1000)));
        replyView.setVisibility(TextUtils.isEmpty(comment.getReply()) ? View.GONE : View.VISIBLE);
        replyView.setText("回复：" + comment.getReply());
    }
}
