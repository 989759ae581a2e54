package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The VIP result pages' score box: a bar filled to the result, the result in large type (a mock
 * exam's score, type 2, or a correct rate, type 3) and a line under it.
 */
public class VipProgressContain extends LinearLayout {
    private final ProgressBar bar;
    private final TextView valueView;
    private final TextView labelView;

    public VipProgressContain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        valueView = new TextView(context);
        valueView.setTextSize(36);
        valueView.setTextColor(0xFFFF6A00);
        labelView = new TextView(context);
        labelView.setTextColor(0xFF666666);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(valueView);
        addView(labelView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** progress: 0 to 1; value: the number shown; label: the line under it. */
    public void setProgress(int type, float progress, String value, String label) {
        bar.setProgress(Math.round(Math.max(0f, Math.min(1f, progress)) * 100));
        valueView.setText(value + (type == 2 ? "分" : "%"));
        labelView.setText(label);
    }
}
