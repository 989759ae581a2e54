package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The practice result's dial: a ring filled to the correct rate, the rate in its middle. */
public class CorrectRateView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;
    private float ratio;

    public CorrectRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.WHITE);
    }

    /** percent: the rate shown (0 to 100); ratio: the part of the ring filled (0 to 1). */
    public void setRate(int percent, float ratio) {
        this.percent = percent;
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        setContentDescription(percent + "%");
        invalidate();
    }

    /**
     * The rate as a part of one (0.85 shows 85%), cut to a whole percent as the app's rates are
     * (17 of 21 shows 80%). The small addend takes up float error: 0.53f * 100 is 52.999996.
     */
    public void setPercent(float ratio) {
        setRate((int) (ratio * 100 + 1e-4f), ratio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ring.setStrokeWidth(stroke);
        bounds.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        ring.setColor(0x55FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(percent >= 90 ? 0xFF7CFC9A : 0xFFF9D749);
        canvas.drawArc(bounds, -90, 360 * ratio, false, ring);
        text.setTextSize(size / 4);
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + size / 12, text);
    }
}
