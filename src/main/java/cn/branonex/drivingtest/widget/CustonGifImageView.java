package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Image view that plays GIFs and marks an animated image with a small "GIF" tag in its
 * bottom-right corner.
 */
public class CustonGifImageView extends GifImageView {

    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tagRect = new RectF();

    public CustonGifImageView(Context context) {
        this(context, null);
    }

    public CustonGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() instanceof GifDrawable) {
            float density = getResources().getDisplayMetrics().density;
            float tagWidth = 26 * density;
            float tagHeight = 14 * density;
            float margin = 4 * density;
            tagRect.set(getWidth() - tagWidth - margin, getHeight() - tagHeight - margin,
                    getWidth() - margin, getHeight() - margin);
            canvas.drawRoundRect(tagRect, 2 * density, 2 * density, tagPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText("GIF", tagRect.centerX(), tagRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
