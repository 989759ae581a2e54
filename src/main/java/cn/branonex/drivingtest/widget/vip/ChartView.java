/*
 * A line chart that draws integer values (0 at the bottom, maxValue at the top) over parallel text
 * labels, one column per point. setData copies the two lists, first rescaling value sets that sit
 * entirely at the low or the high end. It keeps the final values in targetValues and either
 * redraws at once or runs a one-second animator that grows values from 0 to the targets. onMeasure
 * sizes the view from the label count, and onDraw draws, in order, the background band, the
 * gradient fill and line, dashed verticals, dots and labels. Detaching cancels the animator and
 * clears all data.
 */
package cn.branonex.drivingtest.widget.vip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import androidx.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.branonex.drivingtest.utils.DisplayUtils2;

import java.util.ArrayList;

public class ChartView extends View {

    private Paint paint;
    /**
     * labels and values are parallel: setData only accepts lists of equal size, and onDraw indexes
     * values by the label count.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();
    private int dotRadius;
    private int thinStrokeWidth;
    private int strokeWidth;
    private int topMargin;
    private int labelGap;
    private float textWidth;
    private float textHeight;
    private int chartHeight;

    /**
     * Value mapped to the top of the plot area; values above it draw above the band.
     */
    private int maxValue = 100;

    private ValueAnimator animator;
    /**
     * The initializer runs after the super constructor, so getContext() is available; init and
     * onDraw assign the same 50dp again.
     */
    private float columnWidth = DisplayUtils2.dpToPx(getContext(), 50f);
    private int scrollOffset = 0;
    private float topOffset = 0f;
    private int labelTextSize = 10;
    private int screenWidth = 0;
    //存储目标的Y轴坐标
    private ArrayList<Integer> targetValues = new ArrayList<>();

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public ChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        dotRadius = DisplayUtils2.dpToPx(context, 4f);
        thinStrokeWidth = DisplayUtils2.dpToPx(context, 0.5f);
        strokeWidth = DisplayUtils2.dpToPx(context, 2f);
        topMargin = DisplayUtils2.dpToPx(context, 5f);
        labelGap = DisplayUtils2.dpToPx(context, 3f);
        chartHeight = DisplayUtils2.dpToPx(context, 126f);
        labelTextSize = DisplayUtils2.dpIntToPx(context, 10);
        screenWidth = DisplayUtils2.getScreenWidth(getContext());
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(labelTextSize);
        // Width of a sample label; measureLabel overwrites this field with each real label's width
        // during drawing.
        textWidth = textPaint.measureText("第1次");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height from font bottom minus top, truncated to whole pixels; onMeasure uses it to
        // reserve room for the label row.
        textHeight = (int) (fm.bottom - fm.top);
        animator = new ValueAnimator();
        columnWidth = DisplayUtils2.dpToPx(getContext(), 50f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Base width is the screen width minus 109dp, whatever the parent offers; the specs passed
        // to super are ignored.
        int chartWidth = DisplayUtils2.getScreenWidth(getContext()) - DisplayUtils2.dpToPx(getContext(), 109f);
        // Height stacks the top offset and margin, the plot area, the label line and the gap
        // between them, so it does not depend on the data.
        int height = (int) (topOffset + topMargin + chartHeight + textHeight + labelGap);
        float preWidth = columnWidth;
        // Width is columnWidth times the label count, or chartWidth if that is larger. For
        // example, 10 labels at 50dp give 500dp, wider than a 251dp chartWidth.
        if (labels != null && labels.size() > 0) {
            float width = preWidth * labels.size();
            if (width > chartWidth) {
                setMeasuredDimension((int) width, height);
            } else {
                setMeasuredDimension(chartWidth, height);
            }
        } else {
            setMeasuredDimension(chartWidth, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw, so a column widened on an earlier draw with fewer points does not
        // carry over.
        columnWidth = DisplayUtils2.dpToPx(getContext(), 50f);
        int chartWidth = DisplayUtils2.getScreenWidth(getContext()) - DisplayUtils2.dpToPx(getContext(), 109f);
        paint.setColor(Color.parseColor("#e3bb67"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        if (labels != null && labels.size() > 0) {
            int dataCount = labels.size();//数据的个数
            // Few points are spread over the whole base width. With chartWidth 250dp and 3 points,
            // 83.3dp beats 50dp and becomes the column width. With 10 points, 25dp loses and
            // columns stay 50dp.
            float singleColumnWidth = 1.0f * chartWidth / dataCount;
            // A lone point gets half the base width, which puts its column centre at chartWidth/2.
            if (1 == dataCount) {
                singleColumnWidth = 1.0f * chartWidth / 2;
            }
            if (singleColumnWidth > columnWidth) {
                columnWidth = singleColumnWidth;
            }

            Paint xLabelPaint = new Paint();
            xLabelPaint.setAntiAlias(true);//让画笔字体平滑
            xLabelPaint.setTextSize(labelTextSize);
            xLabelPaint.setColor(Color.parseColor("#999999"));

            //画被填充的矩形的画笔
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.parseColor("#faf6f1"));
            rectPaint.setStyle(Paint.Style.FILL);

            xLabelPaint.setAntiAlias(true);

            // With up to three points the band's right edge extends 20dp past the view width; with
            // more it stops 25dp short of it. The left edge is always 25dp in.
            if (3 == dataCount || 2 == dataCount || 1 == dataCount) {
                canvas.drawRect(DisplayUtils2.dpToPx(getContext(), 25f), topMargin + topOffset + DisplayUtils2.dpToPx(getContext(), 2f), getWidth() + DisplayUtils2.dpToPx(getContext(), 20f), topMargin + chartHeight + topOffset, rectPaint);
            } else {
                canvas.drawRect(DisplayUtils2.dpToPx(getContext(), 25f), topMargin + topOffset + DisplayUtils2.dpToPx(getContext(), 2f), getWidth() - DisplayUtils2.dpToPx(getContext(), 25f), topMargin + chartHeight + topOffset, rectPaint);
            }
            //画折线及其下方的渐变区域，两点确定一线
            if (dataCount > 1) {
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.parseColor("#cda875"));
                // Point 0 is the start of both paths; the loop below begins at i = 0 too, so its
                // first lineTo repeats this point.
                float proportion = values.get(0) * 1.0f / maxValue;//在y轴的比例值
                float startY = (chartHeight - proportion * chartHeight) + topMargin + topOffset;//开始坐标的y值
                Path linePath = new Path();
                linePath.moveTo(columnWidth * 1.0f / 2, startY);
                Path colorPath = new Path();
                colorPath.moveTo(columnWidth * 1.0f / 2, startY);
                for (int i = 0; i < dataCount; i++) {
                    // Y is the plot bottom minus the value's share of chartHeight. For example,
                    // value 75 with maxValue 100 and a 126dp plot sits 94.5dp above the bottom, at
                    // 31.5dp plus topMargin and topOffset.
                    linePath.lineTo(columnWidth * 1.0f / 2 + i * (columnWidth), chartHeight - values.get(i) * 1.0f * chartHeight / maxValue + topMargin + topOffset);
                    colorPath.lineTo(columnWidth * 1.0f / 2 + i * (columnWidth), chartHeight - values.get(i) * 1.0f * chartHeight / maxValue + topMargin + topOffset);
                }
                // Drops from the last point to the plot's bottom edge, then runs back to below the
                // first point, closing the area under the line for the gradient fill.
                colorPath.lineTo(columnWidth * 1.0f / 2 + (dataCount - 1) * columnWidth, topMargin + chartHeight + topOffset);
                colorPath.lineTo(columnWidth * 1.0f / 2, topMargin + chartHeight + topOffset);
                Paint shaderPaint = new Paint();
                shaderPaint.setAntiAlias(true);
                // Vertical gradient from a more opaque colour at the top to a nearly transparent
                // one at the plot bottom, clamped beyond those ends.
                Shader shader = new LinearGradient(DisplayUtils2.dpToPx(getContext(), 25f), DisplayUtils2.dpToPx(getContext(), 2f), DisplayUtils2.dpToPx(getContext(), 25f), topMargin + chartHeight + topOffset, Color.parseColor("#50e3bb67"), Color.parseColor("#02e3bb67"),
                        Shader.TileMode.CLAMP);
                shaderPaint.setShader(shader);
                canvas.drawPath(colorPath, shaderPaint);
                //画折线
                canvas.drawPath(linePath, paint);
            }
            // Thin colour and width are set on paint here, but the dashed lines below use their
            // own dashPaint.
            paint.setColor(Color.parseColor("#e3ceb1"));
            paint.setStrokeWidth(thinStrokeWidth);
            //画每个点上的竖直虚线
            if (1 == values.size()) {
                // The single-value case draws its one dashed line at chartWidth/2, matching the
                // lone dot, rather than at a column centre.
                Paint dashPaint = new Paint();
                dashPaint.setStyle(Paint.Style.STROKE);
                dashPaint.setColor(Color.parseColor("#e3ceb1"));
                Path dashPath = new Path();
                dashPath.moveTo(chartWidth * 1.0f / 2, topMargin + topOffset);
                dashPath.lineTo(chartWidth * 1.0f / 2, chartHeight * 1.0f + topMargin + topOffset);
                // Dash pattern of 8px on and 4px off, repeated; the phase 0 starts each line with
                // a dash.
                float[] f = {8, 4, 8, 4};
                dashPaint.setPathEffect(new DashPathEffect(f, 0));
                canvas.drawPath(dashPath, dashPaint);
            } else {
                for (int i = 0; i < dataCount; i++) {
                    Paint dashPaint = new Paint();
                    dashPaint.setStyle(Paint.Style.STROKE);
                    dashPaint.setColor(Color.parseColor("#e3ceb1"));
                    Path dashPath = new Path();
                    dashPath.moveTo(columnWidth * 1.0f / 2 + i * (columnWidth), topMargin + topOffset);
                    dashPath.lineTo(columnWidth * 1.0f / 2 + i * (columnWidth), chartHeight * 1.0f + topMargin + topOffset);
                    float[] f = {8, 4, 8, 4};
                    dashPaint.setPathEffect(new DashPathEffect(f, 0));
                    canvas.drawPath(dashPath, dashPaint);
                }
            }

            //画坐标点
            paint.setColor(Color.parseColor("#cda875"));
            if (1 == dataCount) {
                paint.setStyle(Paint.Style.FILL);

                // x is singleColumnWidth, which equals chartWidth/2 when there is one point.
                canvas.drawCircle(singleColumnWidth, chartHeight - values.get(0) * 1.0f * chartHeight / maxValue + topMargin + topOffset, dotRadius, paint);
            } else {
                for (int i = 0; i < dataCount; i++) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(columnWidth * 1.0f / 2 + i * (columnWidth), chartHeight - values.get(i) * 1.0f * chartHeight / maxValue + topMargin + topOffset, dotRadius, paint);

                }
            }
            xLabelPaint.setColor(Color.parseColor("#cc414141"));
            //绘制下面的表格描述文字
            if (dataCount == 1) {
                textWidth = measureLabel(labels.get(0));
                // With one point the label is centred on columnWidth. That matches chartWidth/2
                // when the column was widened to it. The baseline sits labelGap below the plot
                // plus one text height, raised by 1dp.
                canvas.drawText(labels.get(0), columnWidth - textWidth * 1.0f / 2, textHeight + topOffset + topMargin + chartHeight + labelGap - DisplayUtils2.dpToPx(getContext(), 1f), xLabelPaint);
            } else {
                for (int i = 0; i < dataCount; i++) {
                    textWidth = measureLabel(labels.get(i));
                    canvas.drawText(labels.get(i), columnWidth * 1.0f / 2 + i * (columnWidth) - textWidth * 1.0f / 2, textHeight + topOffset + topMargin + chartHeight + labelGap - DisplayUtils2.dpToPx(getContext(), 1f), xLabelPaint);
                }
            }
        }


    }

    /**
     * Uses a fresh TextPaint with the same size as the label paint so widths match. It also stores
     * the result in textWidth.
     */
    private float measureLabel(String label) {
        TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(labelTextSize);//设置字体大小
        textWidth = textPaint.measureText(label);
        return textWidth;
    }

    /**
     * The call is ignored when either list is null or their sizes differ, so earlier data stays.
     * The caller's values list is rescaled in place before it is copied.
     */
    public void setData(ArrayList<Integer> values, ArrayList<String> labels, boolean animate) {

        if (values != null && labels != null && values.size() == labels.size()) {

            //检测数据是否全部<=20或全部>=80，从而做变化
            int container = values.size();
            // These count values at or below 20 and at or above 80; a set counts as low or high
            // only when every value qualifies.
            int min = 0;
            int max = 0;
            for (int i = 0; i < container; i++) {
                int value = values.get(i);
                if (value <= 20) {
                    min++;
                }
                if (value >= 80) {
                    max++;
                }
            }
            // An empty list also matches here, but the loop then does nothing.
            if (min == container) {
                //Y轴的值放大为原来的3.3333333倍
                for (int j = 0; j < container; j++) {
                    int item = values.get(j);
                    // Stretches an all-low set over the chart with truncation, for example 20 →
                    // 66.666… → 66.
                    values.set(j, (int) (item * 3.3333333f));
                }
            } else if (max == container) {
                //80-100映射为33～100
                for (int j = 0; j < container; j++) {
                    int item = values.get(j);
                    if (item != 100) {
                        // Maps 80–100 onto about 33–100 with truncation, for example 80 → 33, 90 →
                        // 33.3 + 33.33 → 66 and 99 → 96. A value of exactly 100 is skipped and
                        // stays 100.
                        item = (int) ((((int) item - 80)) * 1.0f / 0.3003003f + 33.3333333f);
                        values.set(j, item);
                    }
                }
            }
            // The lists are copied rather than kept, so later changes by the caller do not reach
            // the chart.
            this.values.clear();
            this.values.addAll(values);
            this.labels.clear();
            this.labels.addAll(labels);

            // targetValues holds the final heights; the animator rebuilds values from it each
            // frame.
            targetValues.clear();
            targetValues.addAll(values);
            // requestLayout is needed either way because the measured width depends on the label
            // count.
            if (!animate) {
                requestLayout();
                invalidate();
            } else {
                requestLayout();

                startAnimation();
            }
        }
    }

    /**
     * Each value becomes its target scaled by the animation fraction and truncated, for example
     * target 66 at fraction 0.5 → 33. Nothing happens unless both lists are non-empty and the same
     * size.
     */
    private void setYValues(float position) {
        if (null != targetValues && targetValues.size() > 0 && values != null && values.size() > 0 && values.size() == targetValues.size()) {
            for (int j = 0; j < targetValues.size(); j++) {
                values.set(j, (int) (targetValues.get(j) * position));
            }
        }
    }

    private void startAnimation() {
        // If an animation is already running, no new one starts; the running one reads the updated
        // targetValues on its next frame.
        if (!isAnimating()) {
            animator.setDuration(1000);
            animator.setFloatValues(0f, 1.0f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Clears listeners from a previous run so each frame updates the values only once.
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();

                    setYValues(value);
                    invalidate();
                }
            });
            animator.start();
        }
    }


    /**
     * The same animator is reused for every run, so isRunning reflects only the latest start.
     */
    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the frame callbacks that would keep writing values and invalidating a
        // detached view.
        if (null != animator && isAnimating()) {
            animator.cancel();
        }
        // All three lists are emptied. After re-attachment the view draws nothing and measures at
        // the base width until setData is called again.
        if (null != labels && labels.size() > 0) {
            labels.clear();
        }
        if (null != values && values.size() > 0) {
            values.clear();
        }
        if (null != targetValues && targetValues.size() > 0) {
            targetValues.clear();
        }
        super.onDetachedFromWindow();
    }


}
