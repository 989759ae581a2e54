/*
 * Draws a horizontal progress fill whose length is progress divided by max of the usable width.
 * When text is set, a label box sits at the end of the fill and shows the text centred inside it.
 * The label box is the text's bounds width plus twice the padding and spans the full height, while
 * the fill sits below a strip of text bounds height plus padding. onMeasure adds that strip to the
 * measured height and stores the width and height that onDraw uses.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextProgressBar extends View {

    private int max;
    private int progress;
    private String text;

    private int progressColor;
    private int textColor;
    private float textSize;

    private float padding;

    private Rect textBounds = new Rect();
    private Paint progressPaint;
    private Paint textPaint;

    private int viewWidth;
    private int viewHeight;

    private Rect progressRect = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are white progress and text, progress 0, max 100, and 10sp converted to pixels
        // for both text size and padding.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.clcom_TextProgressBar, defStyleAttr, 0);
        this.progressColor = array.getColor(R.styleable.clcom_TextProgressBar_progressColor, 0xffffffff);
        this.textColor = array.getColor(R.styleable.clcom_TextProgressBar_textColor, 0xffffffff);
        this.text = array.getString(R.styleable.clcom_TextProgressBar_text);
        this.progress = array.getInteger(R.styleable.clcom_TextProgressBar_progress, 0);
        this.max = array.getInteger(R.styleable.clcom_TextProgressBar_max, 100);

        textSize = array.getDimensionPixelSize(R.styleable.clcom_TextProgressBar_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        padding = array.getDimensionPixelSize(R.styleable.clcom_TextProgressBar_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        array.recycle();
        initPaints();

        // Bounds are measured only for non-null text; otherwise textBounds stays empty and
        // onMeasure adds only the padding.
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        // Font metrics follow the text size: read here and again by setTextSize.
        fontMetrics = textPaint.getFontMetricsInt();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * 设置中间文字
     */
    public void setText(String text) {
        this.text = text;
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        invalidate();
        requestLayout();
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(int color) {
        // The paint is changed directly; the progressColor field only holds the value read in the
        // constructor.
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        fontMetrics = textPaint.getFontMetricsInt();
        invalidate();
        // The text strip's height follows the text size, so the measured height changes too.
        requestLayout();
    }

    /**
     * 设置文字距离上下的边距
     */
    public void setPadding(float padding) {
        this.padding = padding;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int textHeight = (int) (textBounds.bottom - textBounds.top + padding);
            int textWidth = (int) (textBounds.right - textBounds.left + padding * 2);
            // The fill length leaves room for the label box, so at progress equal to max the box
            // ends at the right edge: viewWidth 500, textWidth 100, progress 50 of 100 gives 200,
            // and the box spans 200 to 300.
            float textWith = (viewWidth - textWidth) * progress / (max * 1f);

            progressRect.left = 0;
            // The fill starts below the text strip, so only the label box reaches the top.
            progressRect.top = textHeight;
            progressRect.right = (int) textWith;
            progressRect.bottom = viewHeight;
            canvas.drawRect(progressRect, progressPaint);

            // Places the baseline so the text is vertically centred between padding and
            // textHeight; fontMetrics.top is negative, so subtracting bottom and top centres the
            // glyph box.
            float mTextOffsetY = (textHeight - padding - fontMetrics.bottom - fontMetrics.top) / 2;
            int y = (int) (padding + mTextOffsetY);
            progressRect.left = (int) textWith;
            progressRect.top = 0;
            progressRect.right = (int) (textWith + textWidth);
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);

            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, progressRect.centerX(), y, textPaint);
        } else {
            // Without text, the fill uses the whole width and height.
            float progressf = getWidth() * progress / (max * 1f);
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = (int) progressf;
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes are taken whatever their mode, then the text strip height is added: a 20px
        // spec with 14px text bounds and 10px padding measures 44.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int textHeight = (int) (textBounds.bottom - textBounds.top + padding);
        int autoHeight = viewHeight + textHeight;

        setMeasuredDimension(viewWidth, autoHeight);

        // Stored for onDraw's text branch; the no-text branch reads getWidth and getHeight
        // instead.
        this.viewWidth = viewWidth;
        this.viewHeight = autoHeight;
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }

    Paint.FontMetricsInt fontMetrics;
}
