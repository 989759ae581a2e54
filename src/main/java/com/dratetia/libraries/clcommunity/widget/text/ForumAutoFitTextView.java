/*
 * Shrinks the text size so the text fits on one line within the view's width minus its horizontal
 * padding. On each measure pass, and whenever the width changes, fitTextToWidth measures the text
 * on a copy of the view's paint at maxTextSize. If the text is too wide, findTextSize
 * binary-searches between 0 and that size, and the result is raised to minTextSize if needed. The
 * chosen size is applied in pixels. A text change requests a new layout, which brings the flow
 * back through onMeasure.
 */
package com.dratetia.libraries.clcommunity.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clui.text.RichTextView;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    private static final String DEBUG_TAG = "devuser";
    private static final boolean DEBUG = false;

    /**
     * Applied with COMPLEX_UNIT_PX, so this floor is 8 pixels, not 8 sp.
     */
    private static final int DEFAULT_MIN_TEXT_SIZE = 8;
    /**
     * The search stops once its interval is narrower than half a pixel.
     */
    private static final float DEFAULT_PRECISION = 0.5F;

    private float minTextSize;
    private float maxTextSize;
    private float precision;
    private Paint paint;

    public ForumAutoFitTextView(Context context) {
        super(context);
        initDefaults();
    }

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
        // Captured once from the size set up by the superclass, attributes included. Later calls
        // to setTextSize in fitTextToWidth don't change it, so the text can grow back to this size
        // when the view widens.
        maxTextSize = getTextSize();
        precision = DEFAULT_PRECISION;
        paint = new Paint();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Takes an int, so a fractional pixel minimum can't be set through this method.
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    /**
     * Resizes this view's text size with respect to its width.
     *
     * @param text  text to fit as a {@code String}
     * @param width the width of the view
     */
    private void fitTextToWidth(String text, int width) {
        if (0 < width) {
            Context context = getContext();
            Resources resources = android.content.res.Resources.getSystem();
            // Every match of the shared pattern is replaced by one CJK character before measuring,
            // so the width reflects that character rather than the matched text.
            text = text.replaceAll(RegexHolder.REPLACE_PATTERN.pattern(), "表");

            // This is the room actually available for the text; the padding is excluded.
            int targetWidth = width - getPaddingLeft() - getPaddingRight();
            float hi = maxTextSize;
            if (context != null) {
                resources = context.getResources();
            }
            // Copies typeface and style from the view's paint, but measures on a separate Paint so
            // the view's own paint size is not touched while probing.
            paint.set(getPaint());
            paint.setTextSize(hi);

            // auto-minfit
            // this is probably a very heavy operation, not for every pixel change etc.
            if (paint.measureText(text) > targetWidth) {
                // Example: with max 40, lo 0, the first probe is 20. If the text is too wide at 20
                // the search continues in [0,20], otherwise in [20,40]. It ends when the span is
                // under precision and returns lo, the last size that did not overflow.
                hi = findTextSize(resources, text, (float) targetWidth, 0f, hi);
                // The floor wins even if the text still overflows at that size.
                if (hi < minTextSize)
                    hi = minTextSize;
            }
            // When the text already fits, this resets the size to maxTextSize.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
        }
    }

    /**
     * Recursive bisection. lo always holds a size whose width was at most the target, and hi one
     * that was too wide. An exact width match returns mid immediately. With COMPLEX_UNIT_PX,
     * applyDimension returns mid unchanged, so the resources don't affect the result.
     */
    private float findTextSize(Resources resources, String text, float targetWidth, float lo, float hi) {
        float width, mid;

        // find the mean
        mid = (hi + lo) / 2;

        // check to see if we've got the right size
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, resources.getDisplayMetrics()));
        width = paint.measureText(text);

        // we're done.
        if (hi - lo < precision)
            return lo;

        if (width > targetWidth)
            return findTextSize(resources, text, targetWidth, lo, mid);
        else if (width < targetWidth)
            return findTextSize(resources, text, targetWidth, mid, hi);

        // else, perfect match!
        return mid;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Forces a new measure pass so the new text is refitted in onMeasure.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes skip refitting.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // in the onMeasure method we are sure that the view has measures,
        // so we try to fit text to its width
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The spec size is used whatever the mode. A size of 0 is skipped by the guard in
        // fitTextToWidth.
        fitTextToWidth(getText().toString(), width);
    }
}
