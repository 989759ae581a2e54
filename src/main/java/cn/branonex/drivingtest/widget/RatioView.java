/*
 * Splits its width into three side-by-side segments proportional to the right, wrong and
 * unanswered percentages, and writes each percentage in bold white text centred in its segment
 * when the text fits. setPercents rounds the inputs to one decimal, derives the unanswered share,
 * stores the colors and requests a redraw. onMeasure records the view size and scales the text to
 * the height, and onDraw paints nothing until setPercents has run.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.drivingtest.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RatioView extends View {

    /**
     * False until setPercents runs; onDraw returns early before that.
     */
    private boolean hasData = false;
    private float viewWidth, viewHeight;
    private float[] segmentBuffer = new float[3];
    private Paint fillPaint = new Paint(), textPaint;
    private float rightPercent, wrongPercent, unansweredPercent;
    private float rightWidth, wrongWidth, unansweredWidth;

    private int rightColor, wrongColor, unansweredColor;

    private boolean showRightText, showWrongText, showUnansweredText;

    public RatioView(Context context) {
        super(context);
        fillPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Uses the app's answer_right, answer_wrong and unanswer colors.
     */
    public void setPercents(float rightPercent, float wrongPercent) {
        setPercents(rightPercent, wrongPercent, getResources().getColor(R.color.answer_right),
                getResources().getColor(R.color.answer_wrong), getResources().getColor(R.color.unanswer));
    }

    public void setPercents(float rightPercent, float wrongPercent,
            int rightColor, int wrongColor, int unansweredColor) {
        // Locale.US forces a '.' decimal separator; with a locale that uses ',' the formatted text
        // would not parse with Float.parseFloat.
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        this.rightPercent = Float.parseFloat(df.format(rightPercent));
        this.wrongPercent = Float.parseFloat(df.format(wrongPercent));
        // Unanswered is derived from the already rounded values: 62.345 and 20.06 become 62.3 and
        // 20.1, leaving 17.6 once float noise is rounded away. Inputs summing over 100 give a
        // negative share, and its label is then never drawn.
        this.unansweredPercent = Float.parseFloat(df.format(100 - this.rightPercent - this.wrongPercent));
        this.rightColor = rightColor;
        this.wrongColor = wrongColor;
        this.unansweredColor = unansweredColor;
        hasData = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData) {
            return;
        }
        float rightTextWidth = textPaint.measureText(this.rightPercent + "%");
        float wrongTextWidth = textPaint.measureText(this.wrongPercent + "%");
        float unansweredTextWidth = textPaint.measureText(this.unansweredPercent + "%");
        // ascent is negative, so the absolute value of ascent plus descent approximates the glyph
        // height above the baseline; adding it to the view height and halving places the baseline
        // so the text sits vertically centred.
        float textHeight = Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
        // Segment widths are shares of the measured width: 62.3% of 300px is 186.9px. A label is
        // drawn only if its segment is wider than the text.
        rightWidth = viewWidth * rightPercent / 100f;
        if (rightWidth != 0 && rightWidth > rightTextWidth) {
            showRightText = true;
        } else {
            showRightText = false;
        }
        wrongWidth = viewWidth * wrongPercent / 100f;
        if (wrongWidth != 0 && wrongWidth > wrongTextWidth) {
            showWrongText = true;
        } else {
            showWrongText = false;
        }
        unansweredWidth = this.viewWidth * unansweredPercent / 100f;
        if (unansweredWidth != 0 && unansweredWidth > unansweredTextWidth) {
            showUnansweredText = true;
        } else {
            showUnansweredText = false;
        }
        if (showRightText) {
            // Each label is centred in its own segment, which starts after the combined widths of
            // the segments to its left.
            canvas.drawText(this.rightPercent + "%",
                    (rightWidth - rightTextWidth) / 2,
                    (viewHeight + textHeight) / 2, textPaint);
        }
        if (showWrongText) {
            canvas.drawText(this.wrongPercent + "%",
                    (wrongWidth - wrongTextWidth) / 2 + rightWidth,
                    (viewHeight + textHeight) / 2, textPaint);
        }
        if (showUnansweredText) {
            canvas.drawText(this.unansweredPercent + "%",
                    (unansweredWidth - unansweredTextWidth) / 2 + rightWidth
                            + wrongWidth, (viewHeight + textHeight) / 2,
                    textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Text size follows view height: a bar 35px tall gets 20px text.
        textPaint.setTextSize(viewHeight * 4 / 7);
    }

}
