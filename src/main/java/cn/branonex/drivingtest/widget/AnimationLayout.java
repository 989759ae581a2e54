/*
 * Draws an animated clock button in three layers. The background is drawn inset horizontally by
 * bgScaleX, a shadow circle grows from the icon's center, and a clock drawable swings over the
 * icon. The ImageView is shrunk to scale 0, so the visible clock comes from onDraw, using the
 * ImageView's bounds. startAnimation fixes the circle's center and builds a repeating rotation
 * animator for the rotate property. It then starts a one-second expansion animator whose listener
 * receives the radii and the clip size. Shadow color and alpha come from XML attributes.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimationLayout extends LinearLayout{

    private RadialGradient gradient;
    private float maxRadius;
    private ValueAnimator expandAnimator;
    ObjectAnimator rotateAnimator;
    /**
     * When this is true, startAnimation cancels the current expand animator before building a new
     * one.
     */
    boolean running = false;

    private float centerX;
    private float centerY;

    private boolean flagUnused;
    private int shadowColor;
    private float shadowAlpha;
    private Rect boundsUnused;

    ImageView iconView;
    TextView textView;

    float rotate;
    private float radius;
    private Paint paint;
    private float density;

    Drawable clockDrawable;

    private boolean hover = true;

    private Path clipPath = new Path();

    public AnimationLayout(Context context) {
        this(context, null);
    }

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimationLayout);
        // initView has already run setShadow, so these defaults are black and 0.2 unless the XML
        // gives other values.
        shadowColor = ta.getColor(R.styleable.AnimationLayout_animShadowColor, shadowColor);
        shadowAlpha = ta.getFloat(R.styleable.AnimationLayout_animShadowAlpha, shadowAlpha);
        hover = ta.getBoolean(R.styleable.AnimationLayout_animHover, hover);
        ta.recycle();

        // The paint takes its color from the shadow fields at this point, e.g. black scaled by 0.2
        // gives alpha 51.
        paint.setColor(withAlpha(shadowColor, shadowAlpha));
    }

    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_animation, this, true);

        iconView = findViewById(R.id.animation_ic);
        textView = findViewById(R.id.animation_text);
        // Scale does not change layout bounds, so the ImageView keeps its place and size while it
        // stays invisible.
        setViewScale(iconView, 0);

        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setShadow(Color.BLACK, 0.2f);

        clockDrawable = getResources().getDrawable(R.drawable.clock);
    }

    public void setShadow(int shadowColor, float alpha){
        this.shadowColor = shadowColor;
        this.shadowAlpha = alpha;
    }

    public void setHover(boolean hover){
        this.hover = hover;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is the diagonal of the view, e.g. 300 by 400 px gives 500.
        maxRadius = (float) Math.sqrt(w * w + h * h);
    }

    public void startAnimation(){

        // The center is the icon's horizontal middle and this layout's vertical middle, both
        // computed with integer division.
        centerX = iconView.getLeft() + iconView.getWidth() / 2;
        centerY = getHeight() / 2;

        // The "rotate" name makes the animator call setRotate. The angles swing 30 degrees each
        // way and settle back to 0 over 1.2 s, repeated Integer.MAX_VALUE times.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotate", 0, 30, -30, 15, -15, 10, -10, 0);
        rotateAnimator.setDuration(1200);
        rotateAnimator.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        rotateAnimator.addUpdateListener(new RotateUpdateListener(this));

        int clipSize = Math.max(iconView.getWidth(), iconView.getHeight());
        // These are the distances from the center to the top-left and top-right corners. E.g.
        // width 300, height 100 and center (50, 50) give about 70.7 and 255.
        float leftRadius = (float) Math.sqrt(centerX*centerX + centerY*centerY);
        float rightRadius = (float) Math.sqrt((getWidth() - centerX) * (getWidth() - centerX) + centerY*centerY);
        // maxRadius is the full diagonal, so it is at least leftRadius while the center lies
        // inside the view. In the example above, endRadius is about 316.2.
        float endRadius = Math.max(leftRadius, maxRadius);

        if(running){
            expandAnimator.cancel();
        }

        // This ofFloat has no target, so it only produces values from 5 dp up to endRadius. The
        // update listener applies them.
        expandAnimator = ObjectAnimator.ofFloat(toPx(5), endRadius);
        expandAnimator.setDuration(1000);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        expandAnimator.addUpdateListener(new ExpandUpdateListener(this, rightRadius, endRadius, clipSize));
        expandAnimator.addListener(new ExpandAnimatorListener(this));
        expandAnimator.start();
    }

    public void stopAnimation(){
        // Both animators exist only after startAnimation has run, which is why they are
        // null-checked.
        if(expandAnimator != null){
            expandAnimator.cancel();
        }
        if(rotateAnimator != null){
            rotateAnimator.cancel();
        }
        clearAnimation();
    }

    public int withAlpha(int color, float alpha) {
        // Only the alpha channel is scaled, e.g. alpha 255 with 0.2 gives round(51.0) = 51; red,
        // green and blue are kept.
        return Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    private int toPx(int value){
        // This rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives 8.
        return (int) (value*density + 0.5f);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The number of pixels cut from both the left and the right of the background; setBgScaleX
     * changes it and triggers a redraw.
     */
    int bgScaleX;

    protected void onDraw(Canvas canvas) {
        Drawable drawable = getBackground();
        // E.g. width 300 and bgScaleX 20 draw the background from x 20 to x 280, clipped to that
        // rect.
        Rect rect = new Rect(bgScaleX, 0, getWidth()-bgScaleX, getHeight());
        drawable.setBounds(rect);
        canvas.save();
        canvas.clipRect(rect);
        drawable.draw(canvas);
        canvas.restore();

        // onDraw runs before the children are drawn, so the text and icon children end up on top
        // of the circle and the clock drawn below.
        super.onDraw(canvas);

        if (!isInEditMode()) {
            float rightRadius = (float) Math.sqrt((getWidth() - centerX) * (getWidth() - centerX) + centerY*centerY) ;

            // The circle is drawn only until its radius passes the distance to the top-right
            // corner; beyond that, nothing is drawn.
            if(radius <= rightRadius){
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                clipPath.reset();
                clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.restore();
                canvas.drawCircle(centerX, centerY, radius, paint);
            }

            Rect clockRec = new Rect(iconView.getLeft(), iconView.getTop(), iconView.getRight(), iconView.getBottom());
            canvas.save();
            // The clip is widened by 30 px on each side so the swinging clock's corners stay
            // visible sideways, while its top and bottom are cut at the icon's edges.
            canvas.clipRect(new Rect(iconView.getLeft() - 30, iconView.getTop(), iconView.getRight() + 30, iconView.getBottom()));
            // Rotation pivots on the top center of the icon, so the clock swings from its top
            // edge.
            canvas.rotate(rotate, clockRec.centerX(), iconView.getTop());
            clockDrawable.setBounds(clockRec);
            clockDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        // rotateAnimator calls this through the "rotate" property; invalidate redraws the clock at
        // the new angle.
        this.rotate = rotate;
        invalidate();
    }

    public int getBgScaleX() {
        return bgScaleX;
    }

    public void setBgScaleX(int bgScaleX) {
        this.bgScaleX = bgScaleX;
        invalidate();
        Log.d("Test", "bgScaleX: " + bgScaleX);
    }

    void setViewScale(View view, float value){
        // The scale is set through nineoldandroids' ViewHelper rather than the View methods
        // directly.
        ViewHelper.setScaleX(view, value);
        ViewHelper.setScaleY(view, value);
    }

    public void setText(CharSequence text){
        textView.setText(text);
    }
}
