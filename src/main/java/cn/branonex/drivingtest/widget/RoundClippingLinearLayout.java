/*
 * Draws a LinearLayout's children with rounded corners. dispatchDraw renders them into an
 * offscreen bitmap, then paints a round rectangle of the view's size filled with that bitmap
 * through a shader. The radius comes from the roundRadius attribute, and the rectangle from
 * onSizeChanged.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DensityUtils;

public class RoundClippingLinearLayout extends LinearLayout {

    private int cornerRadius;
    private RectF bounds;
    
    public RoundClippingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // Read as an integer that defaults to 0, meaning square corners, and passed through
        // DensityUtils.dp2px before being used as the pixel radius.
        cornerRadius = DensityUtils.dp2px(context, typedArray.getInteger(R.styleable.RoundLayout_roundRadius, 0));
        typedArray.recycle();

        initView();
    }

    public RoundClippingLinearLayout(Context context) {
        super(context);
        initView();
    }
    
    protected void initView() {
        // Clears the ViewGroup default that skips the view's own drawing.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            bounds = new RectF(0, 0, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A new full-size ARGB_8888 bitmap is allocated on every draw to hold the children's
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.dispatchDraw(bitmapCanvas);
        // CLAMP on both axes; the bitmap is the size of bounds, so only the corner areas outside
        // the round rectangle stay unpainted.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        clipPaint.setShader(shader);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, clipPaint);
    }
}
