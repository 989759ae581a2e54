package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its own rounded background in a solid colour. Change the colour with
 * {@link #setSolidColor(int)}, then call {@link #updateBackground()}.
 */
public class SuperTextView extends TextView {

    private int solidColor = 0x00000000;
    private final float cornerRadius;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 4 * getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            updateBackground();
        }
    }

    public void setSolidColor(int color) {
        this.solidColor = color;
    }

    /** Redraws the background with the current colour. */
    public void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
