/*
 * Draws a ring-shaped progress indicator. A full background circle is drawn in the divider color,
 * and an arc on top of it starts at twelve o'clock and sweeps progress/max of 360 degrees. Color,
 * progress and max come from the clcom_TextProgressBar attributes, while both stroke widths are
 * fixed in initPaint. Each setter triggers a redraw, and one Paint is reconfigured for both
 * passes.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.DipUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CircleProgressBar extends View {

    private float strokeWidth;

    private float bgStrokeWidth;

    /**
     * progress and max share the same units; only their ratio reaches the drawing.
     */
    private int progressColor, progress, max, bgColor;

    private Paint paint;

    private RectF arcBounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clcom_TextProgressBar,
                defStyleAttr, 0);
        progressColor    = a.getColor(R.styleable.clcom_TextProgressBar_progressColor, Color.WHITE);
        progress         = a.getInteger(R.styleable.clcom_TextProgressBar_progress, 0);
        max              = a.getInteger(R.styleable.clcom_TextProgressBar_max, 100);
        a.recycle();
        // In the layout editor the divider color is not loaded, so bgColor stays 0, which is fully
        // transparent.
        if (!isInEditMode()) {
            bgColor = getResources().getColor(R.color.clcom_divider);
        }

        initPaint();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centred on its path, so insetting by half the stroke keeps it inside the
        // view; a 100px view with a 9px stroke gives bounds from 4.5 to 95.5.
        arcBounds.left = strokeWidth / 2f + 0;
        arcBounds.top = strokeWidth / 2f + 0;
        arcBounds.right = getMeasuredWidth() - strokeWidth / 2f;
        arcBounds.bottom = getMeasuredHeight() - strokeWidth / 2f;

        paint.setColor(bgColor);
        paint.setStrokeWidth(bgStrokeWidth);
        // Canvas angles run clockwise from three o'clock, so -90 starts at the top, and a 360
        // sweep draws the whole background ring.
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        arcBounds.left = strokeWidth / 2f + 0;
        arcBounds.top = strokeWidth / 2f + 0;
        arcBounds.right = getMeasuredWidth() - strokeWidth / 2f;
        arcBounds.bottom = getMeasuredHeight() - strokeWidth / 2f;

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // Multiplying by 1f forces float math so the angle is not truncated; progress 25 with max
        // 100 gives 90 degrees, a quarter ring.
        float sweepAngle = (progress * 1f) * 360 / max;
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        // The progress stroke is 3 and the background stroke 2, set here in code and not read from
        // attributes.
        this.strokeWidth = DipUtils.dip2px(3);
        this.bgStrokeWidth = DipUtils.dip2px(2);

        this.paint = new Paint();
        this.paint.setColor(progressColor);
        this.paint.setAntiAlias(true);
        // SQUARE caps extend each arc end by half the stroke width, and STROKE draws only the
        // outline.
        this.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
    }
}
