/*
 * Draws a gauge: a background bitmap scaled to 81 by 54 dp, with a pointer bitmap rotated about a
 * fixed pivot. animateForward and animateBack set a target angle and an animation state, then post
 * message 1 or 2 to a Handler built on JiaYouHandlerCallback. On every frame, onDraw checks
 * animState and decides whether to post the next message, end the animation, or switch from the
 * backward phase to the forward one. lastAngle is the angle the pointer is drawn at, and
 * currentAngle keeps the most recent target.
 */
package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DensityUtils;

public class JiaYouView extends View {
    private boolean animFlag;
    private int marginBottom;
    private int picWidth;
    private int picHeight;
    private Context context;
    private Matrix bgMatrix, pointerMatrix;
    private Paint paint;
    private int animState;
    private final int maxAngle = 0;
    private int startAngle = 180;
    private int targetAngle;
    int lastAngle = 0;
    private int currentAngle;
    private int frameDelay = 0;
    private int returnDelay = 0;
    private Bitmap backgroundBitmap;
    private float bgScaleX, bgScaleY;
    private float scaleRatio;
    int stepCount = 2;
    private float bgWidth, bgHeight;
    private int centerY;
    private Bitmap pointerBitmap;
    private int unusedLevel;
    /**
     * How far below prevAngle the backward phase may swing before it turns forward: starting from
     * 120, it continues while lastAngle is at least 90.
     */
    private int sweepAngle = 30;
    private int prevAngle = 0;
    /**
     * Pivot height in pixels on a background 162px wide; scaleRatio and bgScaleY carry it to the
     * drawn bitmap.
     */
    private int pivotY = 81;

    public JiaYouView(Context context) {
        super(context);
        initBitmaps(context);
    }

    public JiaYouView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        this.context = context;
        bgWidth = DensityUtils.dipToPx(context, 81);
        bgHeight = DensityUtils.dipToPx(context, 54);
        Bitmap bgSrcBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.forum_jiayou_no_icon_bg);
        // scaleRatio relates the decoded width to 162px, so a 324px-wide source gives 2. bgScaleX
        // and bgScaleY convert source pixels to drawn pixels.
        scaleRatio = ((float) bgSrcBitmap.getWidth()) / 162f;
        bgScaleX = bgWidth / ((float) bgSrcBitmap.getWidth());
        bgScaleY = bgHeight / ((float) bgSrcBitmap.getHeight());
        backgroundBitmap = Bitmap.createScaledBitmap(bgSrcBitmap, (int) bgWidth,
                (int) bgHeight, true);
        Bitmap pointerSrcBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.forum_jiayou_zhizhen_icon);
        // The pointer gets the same x and y scale as the background, so the two stay aligned.
        pointerBitmap = Bitmap.createScaledBitmap(pointerSrcBitmap,
                (int) (pointerSrcBitmap.getWidth() * bgScaleX),
                (int) (pointerSrcBitmap.getHeight() * bgScaleY), true);
        // centerY is still 0 here, so picHeight comes out as half the scaled pointer height
        // (integer division) plus 10: a 41px pointer gives 30, and picWidth copies it.
        float pointerY = centerY - pointerBitmap.getHeight() / 2;
        picHeight = (int) (centerY - pointerY);
        picHeight += 10;
        picWidth = picHeight;
        marginBottom = 4;
        paint = new Paint();
        paint.setFilterBitmap(true);
        bgMatrix = new Matrix();
        pointerMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales the new bitmap by the factors taken from the default background, so a replacement of
     * the same source size lands at 81 by 54 dp.
     */
    public void setBackGround(int resId) {
        Bitmap bgSrcBitmap = BitmapFactory.decodeResource(
                context.getResources(), resId);
        backgroundBitmap = Bitmap.createScaledBitmap(bgSrcBitmap,
                (int) (bgSrcBitmap.getWidth() * bgScaleX),
                (int) (bgSrcBitmap.getHeight() * bgScaleY), true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawBitmap(backgroundBitmap, bgMatrix, paint);
        canvas.restore();
        // Forward phase: with animation, message 1 is posted again after frameDelay while
        // lastAngle has not passed targetAngle, and the phase ends once it has. Without animation,
        // the pointer jumps straight to the target.
        if (animState == 1) {
            if (animFlag) {
                if (lastAngle <= targetAngle) {
                    handler.sendEmptyMessageDelayed(1, frameDelay);
                } else {
                    animFlag = false;
                    animState = 0;
                }
            } else {
                lastAngle = targetAngle;
                animState = 0;
            }
        }
        // Backward phase: message 2 keeps being posted while lastAngle is above 0 and within
        // sweepAngle of prevAngle. After that the state becomes forward and message 1 is posted
        // after returnDelay.
        if (animState == -1) {
            if (lastAngle > 0 && lastAngle >= prevAngle - sweepAngle) {
                handler.sendEmptyMessageDelayed(2, frameDelay);
            } else {
                animState = 1;
                handler.sendEmptyMessageDelayed(1, returnDelay);
            }
        }
        canvas.save();
        // The pointer is shifted down so its vertical centre sits on the pivot line, then rotated
        // by lastAngle degrees about the background's horizontal centre on that line.
        int top = (int) (scaleRatio * this.pivotY * bgScaleY) - pointerBitmap.getHeight() / 2;
        float pivotX = bgWidth / 2;
        float pivotY = scaleRatio * this.pivotY * bgScaleY;
        pointerMatrix.setTranslate(0, top);
        pointerMatrix.postRotate(lastAngle,
                pivotX, pivotY);
        canvas.drawBitmap(pointerBitmap, pointerMatrix, paint);
        canvas.restore();
    }

    public void animateForward(float angle, boolean needAnimation) {
        // The fraction maps to 180 times itself plus maxAngle, so 0.5 gives 90. The pointer
        // restarts from 0 each call, and nothing is posted or redrawn when the new target equals
        // currentAngle.
        targetAngle = (int) (startAngle * angle) + maxAngle;
        animFlag = needAnimation;
        animState = 1;
        lastAngle = 0;
        if (targetAngle != currentAngle) {
            currentAngle = targetAngle;
            if (needAnimation) {
                handler.sendEmptyMessage(1);
            } else {
                invalidate();
            }
        }
    }

    /**
     * Starts the backward swing from the previous target, kept as prevAngle, and stores the new
     * target for the forward phase that follows.
     */
    public void animateBack(float angle, boolean needAnimation) {
        targetAngle = (int) (startAngle * angle) + maxAngle;
        animFlag = needAnimation;
        animState = -1;
        lastAngle = currentAngle;
        prevAngle = currentAngle;
        currentAngle = targetAngle;
        handler.sendEmptyMessageDelayed(2, frameDelay);
    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * view.
     */
    Handler handler = new Handler(new JiaYouHandlerCallback(this));

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
