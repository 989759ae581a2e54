package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text whose start drawable and text stand together in the middle of the view. */
public class CenterDrawableText extends AppCompatTextView {

    public CenterDrawableText(Context context) {
        super(context);
    }

    public CenterDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable start = getCompoundDrawables()[0];
        if (start != null) {
            float body = start.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(getText().toString());
            canvas.save();
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - body) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
