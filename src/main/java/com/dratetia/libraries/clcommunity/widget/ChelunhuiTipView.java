/*
 * A transparent surface layered above the window that darkens everything, cuts a rounded clear
 * hole at the bounds set by setBounds, and draws an icon near the hole's lower edge.
 * surfaceCreated loads the icon and paints, then draws once, and surfaceDestroyed releases them
 * again. setBounds therefore has to be called before the surface is created for the hole to land
 * in place. The release of a touch, or its cancellation, hides the view.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;

/**
 * 车轮会悬浮提示视图
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChelunhuiTipView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint   clearPaint;
    private Paint   iconPaint;
    private Bitmap  icon;
    /**
     * Bounds of the clear hole in surface pixels.
     */
    private float   left;
    private float   top;
    private float   right;
    private float   bottom;

    public ChelunhuiTipView(Context context) {
        super(context);
        initView();
    }

    public ChelunhuiTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChelunhuiTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        this.getHolder().addCallback(this);
        this.setFocusable(true);
        // Placing the surface on top with a transparent format lets the cleared hole show the
        // content underneath.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void initResources() {
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.clcom_tip_chelunhui_drag_icon);
        clearPaint = new Paint();
        iconPaint = new Paint();
    }

    public void drawTip(Canvas canvas, boolean showAnimation) {
        if (canvas == null) return;
        // Dark overlay at about 88% opacity (alpha 0xe0).
        canvas.drawColor(0xe0000000);
        clearPaint.setFilterBitmap(showAnimation);
        clearPaint.setAntiAlias(true);

        clearPaint.setColor(0x00000000);
        // CLEAR mode writes fully transparent pixels, punching through the overlay instead of
        // painting over it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rect, 8, 8, clearPaint);

        // Icon's left edge sits one third of the way across the hole and its top 10px above the
        // hole's bottom; for a hole from 100 to 400 wide with bottom 500, it is drawn at (200,
        // 490).
        canvas.drawBitmap(icon, left + (right - left) / 3, bottom - 10, iconPaint);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Locks the surface canvas and draws the tip onto it.
     *
     * @param showAnimation passed to the paint's bitmap filtering
     */
    public void drawOnSurface(boolean showAnimation) {
        // lockCanvas returns null when the surface is not available; drawTip then returns at once
        // and the unlock is skipped.
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas(null);
            synchronized (getHolder()) {
                drawTip(canvas, showAnimation);
            }
        }
        finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Every event is consumed; the view is hidden when the touch is released or cancelled.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.setVisibility(GONE);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Resources are created per surface, since destruction recycles the icon and clears the
        // paints.
        initResources();
        drawOnSurface(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this runs, drawTip must not be called until the surface is created again.
        if (icon != null) {
            icon.recycle();
        }
        clearPaint = null;
        iconPaint = null;
        System.gc();
    }
}
