package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button: while it holds text, a round "×" shows at its right end, and
 * tapping it empties the field.
 */
public class WithClearEditText extends EditText {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int basePaddingRight;

    public WithClearEditText(Context context) {
        this(context, null);
    }

    public WithClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 8 * density;
        circlePaint.setColor(0xFFC4C4C4);
        crossPaint.setColor(0xFFFFFFFF);
        crossPaint.setStrokeWidth(1.5f * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        basePaddingRight = getPaddingRight();
        setPadding(getPaddingLeft(), getPaddingTop(), basePaddingRight + (int) (iconRadius * 3), getPaddingBottom());
    }

    private boolean showClear() {
        return getText() != null && getText().length() > 0 && isEnabled();
    }

    private float iconCenterX() {
        return getWidth() + getScrollX() - basePaddingRight - iconRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showClear()) {
            return;
        }
        float cx = iconCenterX();
        float cy = getHeight() / 2f + getScrollY();
        canvas.drawCircle(cx, cy, iconRadius, circlePaint);
        float arm = iconRadius * 0.45f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showClear() && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - basePaddingRight - iconRadius * 3) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
