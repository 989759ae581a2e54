/*
 * Draws a translucent black mask over the whole view with a transparent rounded rectangle cut out
 * where `tipRect` sits. Each draw clears a cached full-size bitmap, fills it with the mask, and
 * erases the rectangle with a `CLEAR`-mode paint. The bitmap is then copied onto the view's
 * canvas. `setTipPoint` must be called before the first draw.
 */
package cn.branonex.baojia.widget.tip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>
 * 半透明遮罩view,在提示区域抠出圆角矩形
 * </p>
 */
public class TipView extends View {

    /**
     * Used only for erasing. Its colour does not matter, because `CLEAR` makes every pixel it
     * covers fully transparent.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    private Rect tipRect;

    public TipView(Context context) {
        super(context);
        initView();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(true);
        initPaint();
    }


    private void initPaint() {
        paint.setColor(0x00000000);
        // 设置撕除效果，橡皮擦绘制
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Frees the cached bitmap's pixels.
     */
    public void recycle() {
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
        System.gc();
    }


    public void drawTipMask(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The cache bitmap is created on first draw, at the view's measured size at that moment.
        if (cacheBitmap == null || cacheCanvas == null) {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        // Wipes the previous frame so that repeated draws do not stack the mask's alpha.
        cacheCanvas.drawColor(0x00, PorterDuff.Mode.CLEAR);
        //画出整个遮罩
        cacheCanvas.drawColor(Color.parseColor("#90000000"));

        RectF tipBounds = new RectF(tipRect);
        //抠图
        cacheCanvas.drawRoundRect(tipBounds, 10, 10, paint);

        //贴图
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTipMask(canvas);
    }

    public void setTipPoint(Rect r) {
        tipRect = r;
    }
}
