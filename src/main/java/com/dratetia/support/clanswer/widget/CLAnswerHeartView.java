/*
 * Draws a fixed-size badge: three concentric filled circles, shrinking inward, with a bitmap
 * scaled to 50 dp square at the centre. init converts the dp sizes to pixels and decodes and
 * scales the bitmap once. onMeasure requests a square that holds the bitmap plus both ring widths
 * on each side, and onSizeChanged records the centre. onDraw paints from the largest circle
 * inward, so each smaller circle covers the middle of the one before it.
 */
package com.dratetia.support.clanswer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clanswer.R;

public class CLAnswerHeartView extends View {
    private int innerCircleWidth = 20;          //内圈宽度
    private int outerCircleWidth = 25;          //外圈宽度
    private int inner2CircleWidth = 20;                //第三圈宽度。内圈：第三圈：外圈=1:1:1.25
    private int innerCircleColor = Color.parseColor("#fdc7d6");              //内圈颜色
    private int outerCircleColor = Color.parseColor("#feebf0");             //外圈颜色
    private int inner2CircleColor = Color.parseColor("#ff0000");               //第三圈颜色
    private Paint innerPaint;               //内圈画笔
    private Paint innerPaint2;                //第三圈画笔
    private Paint outerPaint;               //外圈画笔
    private int centerX;                    //圆心X轴坐标
    private int centerY;                    //圆心Y轴坐标
    private int maxRadius = 0;              //外圈最大半径
    private float innerRadius = 0;          //内圈半径
    private float outerRadius = 0;          //外圈半径

    private int viewheight;         //view的高度
    private int viewWidth;        //view的宽度

    private int imgWidth;                   //动画图片的高度
    private Bitmap bitmap;

    public ValueAnimator valueAnimator;

    public CLAnswerHeartView(Context context) {
        super(context);
        init();
    }

    public CLAnswerHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getContext().getResources().getDisplayMetrics().density;
        innerCircleWidth = (int) (innerCircleWidth * density);
        inner2CircleWidth = (int) (inner2CircleWidth * density);
        outerCircleWidth = (int) (outerCircleWidth * density);
        imgWidth = (int) (50 * density);                //目标动画图片高度
        // At density 2 this is 100 + 80 + 100 = 280 px, which is 140 dp on each side.
        viewWidth = imgWidth + innerCircleWidth * 2 + outerCircleWidth * 2;
        viewheight = imgWidth + innerCircleWidth * 2 + outerCircleWidth * 2;

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(innerCircleColor);

        innerPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint2.setColor(inner2CircleColor);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(outerCircleColor);

        // Decoded once here and then replaced by the scaled copy, so onDraw never rescales.
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clanswer_heart_ani);
        bitmap = zoomBitmap(bitmap, imgWidth, imgWidth);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The outer radius is centerX, half the width. The next radii subtract the ring widths,
        // giving 70, 50 and 30 dp for a 140 dp view.
        canvas.drawCircle(centerX, centerY, centerX, outerPaint);
        canvas.drawCircle(centerX, centerY, centerX - innerCircleWidth, innerPaint);
        canvas.drawCircle(centerX, centerY, centerX - innerCircleWidth - inner2CircleWidth, innerPaint2);
        // The bitmap's top-left corner is offset by half its side, so it is centred on the same
        // point as the circles.
        canvas.drawBitmap(bitmap, centerX - imgWidth / 2, centerY - imgWidth / 2, outerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. View's default measuring takes the size of an AT_MOST
        // spec as given, so the view is always measured at viewWidth by viewheight.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(viewheight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // For a 280x300 px view, the centre is (140, 150) and maxRadius is 140, the smaller half.
        maxRadius = w > h ? centerY : centerX;
    }

    /**
     * Scales each axis separately to the target size, so the aspect ratio is not kept. A 100x80
     * source scaled to 150x150 gets factors 1.5 and 1.875, and the final true argument turns on
     * filtering.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }


    public void startAnimation() {
    }
}
