/*
 * Draws a ring in two halves, the left in #89dd47 and the right in #ff8d5a, inset 4 dp from every
 * edge so the 4 dp stroke stays within the view.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.utils.DensityUtils;
public class TwoColorRingView extends View {

    public TwoColorRingView(Context context) {
        super(context);
        initPaint(context);
    }

    public TwoColorRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TwoColorRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @RequiresApi(api = 21)
    public TwoColorRingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    private Paint paint;

    /**
     * Called by every constructor; stroke style with a 4 dp width makes drawArc draw outlines
     * rather than filled wedges.
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(DensityUtils.dip2px(getContext(), 4.0f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        paint.setColor(Color.parseColor("#89dd47"));
        // Example: a 100 by 100 px view at density 2 gives an oval from 8 to 92 on both axes, and
        // the 8 px stroke centred on it spans 4 to 96, inside the view.
        RectF rectF1 = new RectF(DensityUtils.dip2px(getContext(), 4.0f), DensityUtils.dip2px(getContext(), 4.0f),
                width - DensityUtils.dip2px(getContext(), 4.0f), height - DensityUtils.dip2px(getContext(), 4.0f));
        // Angles run clockwise from three o'clock, so 90 with a 180 sweep covers bottom, left and
        // top, and -90 covers the right half; useCenter false keeps the ends open.
        canvas.drawArc(rectF1, 90, 180, false, paint);
        paint.setColor(Color.parseColor("#ff8d5a"));
        canvas.drawArc(rectF1, -90, 180, false, paint);

    }

}
