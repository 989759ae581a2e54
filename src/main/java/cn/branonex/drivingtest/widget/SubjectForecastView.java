/*
 * Draws a 270-degree gauge for a score from 0 to 100. It shows a gradient arc with its gap at the
 * bottom and round dots at its ends; once a score is set, it adds 42 ticks lit up to the score and
 * a pointer at it. Geometry is computed in onSizeChanged and reused by every onDraw.
 * setForecastScore animates score from 0 to the target with a ValueAnimator that redraws on each
 * frame, while setForecastScoreAtOnce jumps straight there. onDraw also updates an optionally
 * bound score TextView and relation TextView, switching between the whole-number score and a
 * placeholder text depending on whether a non-zero score is set.
 */
package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.utils.DisplayUtils;

public class SubjectForecastView extends View {
    /**
     * Degrees covered by the arc; the remaining 90 degrees form the gap at the bottom. drawTicks
     * and drawPointer use it to map 0–100 onto the arc.
     */
    private int sweepAngle = 270;

    /**
     * strokeWidth, tickStrokeWidth, tickLength, pointerWidth and pointerLength start as dp and are
     * converted to px in initPaints; padding is used as px without conversion.
     */
    private int strokeWidth = 15;

    private int padding = 20;

    private int arcColor = Color.parseColor("#38a8ef");

    /**
     * Number of angular steps; drawTicks draws tickCount + 1 ticks so both ends of the arc are
     * marked.
     */
    private int tickCount = 41;

    private int tickStrokeWidth = 2;

    private int tickLength = 8;

    private int tickColor = Color.parseColor("#000000");

    private Paint arcPaint;
    private int arcRadius;
    private int viewWidth;
    private int viewHeight;
    private RectF arcRect;
    private SweepGradient sweepGradient;
    private int innerRadius;
    private Paint centerPaint;
    private int tickRadius;
    private Paint tickPaint;
    private Paint pointerPaint;
    private int pointerLength = 15;
    private int pointerWidth = 3;
    private float score = 0.f;
    private int pointerColor = Color.parseColor("#ff0000");
    private boolean hasScore =false;
    private Paint leftDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint rightDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colour of the score text. scoreColorEnd is rewritten by drawTicks with the colour of the
     * last lit tick.
     */
    private String scoreColorStart = "#726ef7";
    private String scoreColorEnd = "#866cef";

    private int [] gradientColors = new int[]{Color.parseColor("#f1f2fd"),Color.parseColor("#ebfcfe")};
    private TextView scoreView;
    private long animDuration = 1500;
    private ValueAnimator scoreAnimator;
    private TextView relationView;


    public SubjectForecastView(Context context) {
        this(context, null);
    }

    public SubjectForecastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    /**
     * Converts the dp-sized fields to px in place before the paints read them. The paints are
     * built here once; later code changes only their colours and the arc shader.
     */
    private void initPaints(){
        pointerWidth = DisplayUtils.dpToPx(getContext(),(double) pointerWidth);
        pointerLength = DisplayUtils.dpToPx(getContext(),(double) pointerLength);
        strokeWidth = DisplayUtils.dpToPx(getContext(),(double) strokeWidth);
        tickStrokeWidth = DisplayUtils.dpToPx(getContext(),(double) tickStrokeWidth);
        tickLength = DisplayUtils.dpToPx(getContext(),(double) tickLength);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        centerPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(arcColor);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStrokeWidth(pointerWidth);
        pointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);

        // The end dots use the two gradient colours so they blend with the arc ends.
        leftDotPaint.setColor(Color.parseColor("#f1f2fd"));
        leftDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rightDotPaint.setColor(Color.parseColor("#ebfcfe"));
        rightDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    /**
     * The radius fits the smaller side less padding: a 400 x 300 view gives arcRadius 300 / 2 - 20
     * = 130 px. innerRadius is one stroke width in, and tickRadius runs down the middle of that
     * band, where ticks, dots and pointer sit. arcRect is inset by half the stroke so the stroke's
     * outer edge lies at arcRadius.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        arcRadius = viewHeight > viewWidth ? viewWidth/2-padding : viewHeight/2-padding;
        innerRadius = arcRadius - strokeWidth;
        tickRadius = (arcRadius + innerRadius)/2;
        arcRect = new RectF(viewWidth/2-arcRadius+strokeWidth/2,viewHeight/2-arcRadius+strokeWidth/2,viewWidth/2+arcRadius-strokeWidth/2,viewHeight/2+arcRadius-strokeWidth/2);
        // The gradient is rebuilt around the new centre and set on arcPaint, which replaces its
        // flat arcColor.
        sweepGradient = new SweepGradient(viewWidth/2, viewHeight/2, gradientColors,null);
        arcPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArcs(canvas);
        // Without a score only the empty arc and its end dots are drawn.
        if (hasScore){
            drawTicks(canvas);
            drawPointer(canvas);
            if (scoreView != null){
                // Leaving the placeholder state restyles the text once; later frames only replace
                // the number.
                if ("暂无".equals(scoreView.getText())){
                    scoreView.setText("");
                    scoreView.setTextSize(27);
                    scoreView.setTextColor(Color.parseColor(scoreColorStart));
                }
                // The cast truncates, so 87.9 during the animation shows as 87.
                scoreView.setText((int) score+"");
            }
            if (relationView != null && relationView.getVisibility()==GONE){
                relationView.setVisibility(VISIBLE);
                relationView.setTextColor(Color.parseColor(scoreColorStart));
            }
        }else {
            if (relationView != null && relationView.getVisibility()==VISIBLE){
                relationView.setVisibility(GONE);
            }
            // The check keeps the placeholder styling from being reapplied on every redraw.
            if (scoreView != null && !"暂无".equals(scoreView.getText())){
                scoreView.setText("");
                scoreView.setTextSize(16);
                scoreView.setText("暂无");
                scoreView.setTextColor(Color.parseColor("#993F3F3F"));
            }
        }
    }

    /**
     * Maps score onto the arc. The canvas turns 135 degrees left to the arc's start, then by score
     * / 100 * 270; a score of 50 turns back 135 degrees, so the pointer stands straight up. The
     * pointer is a short radial line centred on tickRadius.
     */
    private void drawPointer(Canvas canvas) {
        float angle = sweepAngle*1.0f;
        float sweep = score / 100 * angle;
        float scoreFraction = score/100;
        // Colour runs from (134, 108, 239), which is #866cef, at score 0 to (48, 241, 248) at
        // score 100, written as one hex string per channel.
        String color = "#"+ Integer.toHexString((int) (-86*scoreFraction + 134))+Integer.toHexString((int) (108+133*scoreFraction))+Integer.toHexString((int) (239+9*scoreFraction));
        // If parsing throws, the paint keeps its previous colour.
        try {
            pointerPaint.setColor(Color.parseColor(color));
        }catch(Exception e){}
        canvas.save();
        canvas.rotate(-angle/2,viewWidth/2,viewHeight/2);
        canvas.rotate(sweep,viewWidth/2,viewHeight/2);
        canvas.drawLine(viewWidth/2-pointerWidth/2,viewHeight/2-tickRadius-pointerLength/2,viewWidth/2-pointerWidth/2,viewHeight/2-tickRadius+pointerLength/2,pointerPaint);
        canvas.restore();
    }

    /**
     * Starts at the arc's left end and rotates by 270 / 41 degrees after each tick, so ticks 0 to
     * 41 span the whole arc. Ticks up to k = (int) (41 * score / 100) are coloured, the rest grey;
     * a score of 50 gives k = 20 and lights 21 ticks.
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        float angle = sweepAngle*1.0f;
        float tickIncrement = angle/tickCount;
        canvas.rotate(-angle/2,viewWidth/2,viewHeight/2);
        int k = (int) (tickCount * (score / 100));
        // These are integer divisions: -86 / 41 = -2, 133 / 41 = 3 and 9 / 41 = 0, so tick i gets
        // the channels (134 - 2i, 108 + 3i, 239).
        float redStep = -86/tickCount;
        float greenStep = 133/tickCount;
        float blueStep = 9/tickCount;
        for (int i=0;i<=tickCount;i++){
            String color;
            if (i<=k) {
                color= "#" + Integer.toHexString((int) (134 + i * redStep)) + Integer.toHexString((int) (108 + i * greenStep)) + Integer.toHexString((int) (239 + i * blueStep));
                // Leaves the colour of the last lit tick in scoreColorEnd.
                scoreColorEnd  = color;

            }else {
                color = "#E6E6E6";
            }
            try {
                tickPaint.setColor(Color.parseColor(color));
            }catch(Exception e){}
            // Drawn at the top of the circle, centred across the arc's stroke band; the running
            // rotation carries it around.
            canvas.drawLine(viewWidth/2-tickStrokeWidth/2,viewHeight/2-arcRadius+(strokeWidth-tickLength)/2,viewWidth/2-tickStrokeWidth/2,viewHeight/2-arcRadius+(strokeWidth-tickLength)/2+tickLength,tickPaint);
            canvas.rotate(tickIncrement,viewWidth/2,viewHeight/2);
        }
        canvas.restore();
    }

    private void drawArcs(Canvas canvas) {
        // 最外层弧线
        canvas.save();
        // drawArc starts at 3 o'clock; turning the canvas 135 degrees puts the start at the lower
        // left, so the 270-degree sweep ends at the lower right.
        canvas.rotate((360-sweepAngle)/2+90,viewWidth/2,viewHeight/2);
        canvas.drawArc(arcRect,0,sweepAngle,false,arcPaint);
        canvas.restore();

        // 左下圆点
        canvas.save();
        float leftAngle = sweepAngle*1.0f;
        canvas.rotate(-leftAngle/2,viewWidth/2,viewHeight/2);
        // A dot half the stroke width in radius, centred on the band's middle, rounds off each arc
        // end; the ±135-degree turns match the arc's ends.
        canvas.drawCircle(viewWidth/2,viewHeight/2-tickRadius,strokeWidth/2,leftDotPaint);
        canvas.restore();

        // 右下圆点
        canvas.save();
        float rightAngle = sweepAngle*1.0f;
        canvas.rotate(rightAngle/2,viewWidth/2,viewHeight/2);
        canvas.drawCircle(viewWidth/2,viewHeight/2-tickRadius,strokeWidth/2,rightDotPaint);
        canvas.restore();
    }

    /**
     * Returns this so setup calls can be chained.
     */
    public SubjectForecastView bindScoreView(TextView scoreView){
        this.scoreView = scoreView;
        return this;
    }

    public void setRelationView(TextView relationView) {
        this.relationView = relationView;
    }

    /**
     * Cancels any running animation and sets the score without animating; 0 counts as no score and
     * shows the placeholder.
     */
    public void setForecastScoreAtOnce(float score) {
        if (scoreAnimator != null) scoreAnimator.cancel();
        scoreAnimator = null;
        this.score = score;
        setHasScore(score != 0);
        invalidate();
    }

    /**
     * Only sets the flag; the change shows on the next draw, which both score setters request with
     * invalidate.
     */
    public void setHasScore(boolean hasScore){
        this.hasScore = hasScore;
    }

    /**
     * Cancels and drops any earlier animator, then animates score from 0 to the target over
     * animDuration, redrawing on each frame. A target of 0 skips the animation and draws the empty
     * state at once.
     */
    public void setForecastScore(float score){
        if (scoreAnimator != null) scoreAnimator.cancel();
        scoreAnimator = null;
        setHasScore(score != 0);
        if (hasScore){
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, score);
            scoreAnimator = valueAnimator;
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    SubjectForecastView.this.score = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // The start is posted to the view's message queue. If another setter runs first it
            // replaces or clears scoreAnimator, and the identity check keeps this older animator
            // from starting.
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (valueAnimator == scoreAnimator) valueAnimator.start();
                }
            }, 0);
        }else {
            this.score = score;
            invalidate();
        }

    }


}
