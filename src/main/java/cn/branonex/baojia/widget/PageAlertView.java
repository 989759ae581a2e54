package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;

/**
 * Whole-page notice shown instead of a list: an optional picture above a message (no data,
 * network error). {@link #show} makes it visible, {@link #hide} removes it.
 */
public class PageAlertView extends LinearLayout {

    /** The message line; callers may change its gravity. */
    public final TextView alertContent;

    public PageAlertView(Context context) {
        this(context, null);
    }

    public PageAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        alertContent = new TextView(context);
        alertContent.setGravity(Gravity.CENTER_HORIZONTAL);
        alertContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alertContent.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        alertContent.setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
        addView(alertContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Shows the message with the picture above it; 0 shows the message alone. */
    public void show(String message, int iconRes) {
        alertContent.setText(message);
        alertContent.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** A negative picture (-1) shows the message alone. */
    public void showAlert(String message, int iconRes) {
        show(message, Math.max(iconRes, 0));
    }

    /** Shows the message alone; kind tells which notice it is. */
    public void showMessage(String message, int kind) {
        show(message, 0);
    }

    public void hideAlert() {
        hide();
    }

    /** Back to its first state: nothing shown. */
    public void reset() {
        hide();
    }
}
