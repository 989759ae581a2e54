package cn.branonex.drivingtest.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Result card of a PK game: a title, then three rows (right answers, accuracy, time used), each
 * with its value, a bar filled to the given share, and an optional side note. A rank above 0 is
 * shown next to the title. The bars can fill with an animation.
 */
public class ResultView extends LinearLayout {

    private static final int BAR_MAX = 1000;

    private final TextView titleView;
    private final TextView rankView;
    private final View[] rows = new View[3];

    public ResultView(Context context) {
        this(context, null);
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_result_view, this, true);
        titleView = findViewById(R.id.result_view_title);
        rankView = findViewById(R.id.result_view_rank);
        rows[0] = findViewById(R.id.result_view_row_right);
        rows[1] = findViewById(R.id.result_view_row_accuracy);
        rows[2] = findViewById(R.id.result_view_row_time);
        String[] labels = {"答对", "正确率", "用时"};
        for (int i = 0; i < rows.length; i++) {
            ((TextView) rows[i].findViewById(R.id.result_row_label)).setText(labels[i]);
            ((ProgressBar) rows[i].findViewById(R.id.result_row_bar)).setMax(BAR_MAX);
        }
    }

    public void showResult(String title,
                           String rightText, float rightRatio, String rightNote,
                           String accuracyText, float accuracyRatio, String accuracyNote,
                           String timeText, float timeRatio, String timeNote,
                           int rank, boolean animate) {
        titleView.setText(title);
        rankView.setVisibility(rank > 0 ? View.VISIBLE : View.GONE);
        rankView.setText("第" + rank + "名");
        bindRow(rows[0], rightText, rightRatio, rightNote, animate);
        bindRow(rows[1], accuracyText, accuracyRatio, accuracyNote, animate);
        bindRow(rows[2], timeText, timeRatio, timeNote, animate);
    }

    private void bindRow(View row, String value, float ratio, String note, boolean animate) {
        ((TextView) row.findViewById(R.id.result_row_value)).setText(value);
        TextView noteView = row.findViewById(R.id.result_row_note);
        noteView.setText(note);
        noteView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        ProgressBar bar = row.findViewById(R.id.result_row_bar);
        int progress = (int) (Math.max(0f, Math.min(1f, ratio)) * BAR_MAX);
        if (animate) {
            ObjectAnimator.ofInt(bar, "progress", 0, progress).setDuration(800).start();
        } else {
            bar.setProgress(progress);
        }
    }
}
