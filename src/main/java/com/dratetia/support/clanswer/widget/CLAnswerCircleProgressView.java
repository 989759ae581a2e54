/*
 * Draws a circular countdown ring behind the text of a TextView. A full track circle in the light
 * colour is drawn first, then an arc in the accent colour whose sweep is progress/total of 360
 * degrees, running counter-clockwise from the top. setProgress does not jump to the new value: it
 * runs a 500 ms ValueAnimator whose frames write progress and invalidate, and onDraw redraws the
 * ring. The radius and the arc's bounding box come from onSizeChanged, so the ring is centred in
 * the padded content area. setProgress reads total and startTime, so they must be set before it is
 * called.
 */
package com.dratetia.support.clanswer.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.support.clanswer.AnswerLogger;

public class CLAnswerCircleProgressView extends AppCompatTextView {
    private float progress = 0;       //          当前的进度
    private float total = 100;          //          总进度
    /**
     * These dp sizes are multiplied by the display density once in init, so after construction
     * they hold pixels.
     */
    private int circleWidth = 3;            //          圆环宽度
    private float pauseWidth = 2;           //          暂停线段宽度，dp
    private int pauseGap = 6;               //          暂停线段间隙，dp
    private int pauseHeight = 16;           //          暂停线段高度，dp
    private int colorNow = Color.parseColor("#ffc600");//      当前进度颜色
    private int colorTotal = Color.parseColor("#f1eff2");//     非当前进度颜色
    int height;
    int width;
    int factWidth;
    private int radius;
    int factHeight;
    private int waitingHeight;        //等待动画的高度
    RectF circleRectF;
    /**
     * millisecondAnimation compares this with the requested value. The default -1 matches no
     * request, because requests are first clamped to 0 or more.
     */
    private float startTime = -1;
    private float density;
    /**
     * Set true when an animator starts and false when it ends. While it is true, further
     * setProgress calls are dropped, not queued.
     */
    private boolean isAnimationRunning = false;

    Paint paint;
    Paint pausePaint;
    Paint waitingPaint;
    private Path waitingPath;

    public CLAnswerCircleProgressView(Context context) {
        super(context);
        init();
    }

    public CLAnswerCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawCircle(Canvas canvas) {
        // The sweep is in whole degrees, truncated by the int cast: progress 12 of total 15 gives
        // 12/15*360 = 288.
        int end = (int) (progress / total * 360);
        paint.setColor(colorTotal);
        // The track is painted first as a full circle so the progress arc lies on top of it.
        canvas.drawArc(circleRectF, -90, 360, false, paint);
        paint.setColor(colorNow);
        // The arc starts at -90 degrees (the top), and the negative sweep draws it
        // counter-clockwise.
        canvas.drawArc(circleRectF, -90, -end, false, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        factWidth = w - getPaddingLeft() - getPaddingRight();
        factHeight = h - getPaddingTop() - getPaddingBottom();
        // The radius follows the shorter content side, less half the stroke, so the stroke stays
        // inside the box. Content of 200x150 px with a 6 px stroke gives 150/2 - 6/2 = 72.
        if (factWidth > factHeight) {
            radius = factHeight / 2 - circleWidth / 2;
        } else {
            radius = factWidth / 2 - circleWidth / 2;
        }
        // These pixel values are derived from the radius and replace the dp-based pauseHeight set
        // in init.
        pauseHeight = radius / 2 + 8;
        waitingHeight = radius / 2 + 2;

        // Builds an L shape: a vertical segment from waitingHeight above the centre down to the
        // centre, then a horizontal segment of the same length to the right.
        waitingPath.moveTo(getPaddingLeft() + factWidth / 2, getPaddingTop() + factHeight / 2 - waitingHeight);
        waitingPath.lineTo(getPaddingLeft() + factWidth / 2, getPaddingTop() + factHeight / 2);
        waitingPath.lineTo(getPaddingLeft() + factWidth / 2 + waitingHeight, getPaddingTop() + factHeight / 2);
        // A square of side 2*radius centred in the content area. drawCircle needs it, so the ring
        // can be drawn only after a size has been assigned.
        circleRectF = new RectF(
                getPaddingLeft() + factWidth / 2 - radius,
                getPaddingTop() + factHeight / 2 - radius,
                getPaddingLeft() + factWidth / 2 + radius,
                getPaddingTop() + factHeight / 2 + radius);
    }

    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        circleWidth = (int) (circleWidth * density);
        // The int cast makes the pixel value a whole number, even though the field is a float.
        pauseWidth = (int) (pauseWidth * density);
        pauseGap = (int) (pauseGap * density);
        pauseHeight = (int) (pauseHeight * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(circleWidth);

        pausePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pausePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pausePaint.setStrokeCap(Paint.Cap.ROUND);
        pausePaint.setStrokeWidth(pauseWidth);
        pausePaint.setColor(colorNow);

        waitingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waitingPaint.setStyle(Paint.Style.STROKE);
        waitingPaint.setStrokeCap(Paint.Cap.ROUND);
        waitingPaint.setStrokeWidth(pauseWidth);
        waitingPaint.setColor(colorTotal);

        waitingPath = new Path();
    }

    /**
     * The argument is the new progress value, not a total, and the ring animates to it.
     */
    public void setProgress(float total) {
        millisecondAnimation(total);
    }

    /**
     * 毫秒级别匀速运动剩余时间
     */
    private void millisecondAnimation(float now) {
        if (isAnimationRunning) {
            return;
        }
        if (now <= 0) {
            now = 0;
        }
        // The animation runs from one unit above the target down to it: a request of 10 animates
        // from 11 to 10.
        float start = now + 1;
        // For the first value of a countdown (the one equal to startTime), when total is above it,
        // the animation starts at the value itself. With startTime 15, total 20 and now 15, it
        // animates from 15 to 15.
        if (now == startTime && total > startTime) {
            AnswerLogger.e("ccm===total大于startTime  startTime = " + startTime + "==total==" + total);
            start = now;
        }
        // The start never exceeds total: now 15 with total 15 gives 16, which is cut back to 15.
        if (start > total) {
            start = total;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, now);
        // The 500 ms fits inside the one-second ticks that CLAnswerExplainView sends.
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame copies the animated value into progress and requests a redraw, which
                // drawCircle turns into the new sweep.
                float blur = (Float) animation.getAnimatedValue();
                progress = blur;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 秒级别匀速运动剩余时间
     */
    private void secondAnimation(float total) {
        // Sets progress at once, with no animation, and redraws.
        progress = total;
        invalidate();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }
}
