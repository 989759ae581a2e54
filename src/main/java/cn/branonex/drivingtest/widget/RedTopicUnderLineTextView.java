package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text with a broad coloured band under its lower half, as a highlighter draws it. */
public class RedTopicUnderLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTopicUnderLineTextView(Context context) {
        this(context, null);
    }

    public RedTopicUnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFD9D9);
    }

    public void setUnderLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getLayout() != null ? getLayout().getLineWidth(0) : getWidth();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft(), bottom - getTextSize() / 2, getPaddingLeft() + width, bottom, paint);
        super.onDraw(canvas);
    }
}
