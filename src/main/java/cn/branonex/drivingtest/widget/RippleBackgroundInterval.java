/*
 * Draws expanding ripple circles behind its content. From the XML attributes it adds count
 * centered circle views and gives each a scale-X, a scale-Y and a fade animator. Each circle
 * starts duration/count ms after the previous one, and all animators sit in one AnimatorSet.
 * start() shows the circles and plays the set with the caller's listener plus an
 * AnimationEndListener; stop() ends it. Only the constructor with attributes builds the circles,
 * the paint and the animators that start, stop and setRippleRadius use.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class RippleBackgroundInterval extends RelativeLayout {
    /**
     * The defaults are 6 circles, 3000 ms per ripple, growth to 6 times the size, and style 0,
     * which means filled.
     */
    private static final int DEFAULT_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final float DEFAULT_SCALE = 6.0f;
    private static final int DEFAULT_STYLE = 0;
    private Paint paint;
    private int rippleColor;
    private float strokeWidth;
    private float radius;
    private int duration;
    private int count;
    private float scale;
    private int style;
    private int delay;
    private boolean running = false;
    private LayoutParams layoutParams;
    private ArrayList<Animator> animators;
    private ArrayList<RippleCircle> rippleViews = new ArrayList<RippleCircle>();
    AnimatorSet animatorSet;

    public RippleBackgroundInterval(Context context) {
        super(context);
    }

    public RippleBackgroundInterval(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor, no circles or animators are built.
        if (isInEditMode()) return;
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color,
                getResources().getColor(R.color.rippelColor));
        strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius,
                getResources().getDimension(R.dimen.rippleRadius));
        duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION);
        count = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_COUNT);
        scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE);
        style = typedArray.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_STYLE);
        typedArray.recycle();
        /*
        每个圆的间隔
         */
        delay = duration / count;

        paint = new Paint();
        paint.setAntiAlias(true);
        //判断画笔风格
        if (style == 0) {
            // Filled circles ignore the stroke width, both in their size and when drawn.
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);
        // One LayoutParams object is shared by every circle, sized 2 * (radius + strokeWidth),
        // e.g. radius 32 and stroke 4 give 72 px.
        layoutParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        animatorSet = new AnimatorSet();
        // The set's interpolator is applied to every animator it plays, so growth and fading are
        // linear.
        animatorSet.setInterpolator(new LinearInterpolator());
        animators = new ArrayList<Animator>();
        for (int i = 0; i < count; i++) {
            RippleCircle rippleView = new RippleCircle(getContext());
            addView(rippleView, layoutParams);
            rippleViews.add(rippleView);
            // The property names resolve to setScaleX, setScaleY and setAlpha on the circle.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
            scaleXAnimator.setStartDelay(i * delay);//设置Animator每次延迟播放
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
            scaleYAnimator.setStartDelay(i * delay);//设置Animator每次延迟播放
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setStartDelay(i * delay);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);
        }
        // All animators start together; the start delays above produce the stagger.
        animatorSet.playTogether(animators);
    }

    /**
     * Sets the radius of the Ripple
     */
    public void setRippleRadius(int radius) {
        this.radius = radius;
        // The shared params are updated and then reapplied to each RippleCircle child so that the
        // new size takes effect.
        layoutParams.width = (int) (2 * (this.radius + strokeWidth));
        layoutParams.height = (int) (2 * (this.radius + strokeWidth));

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof RippleCircle) {
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public void start(final Animator.AnimatorListener animatorListener) {
        if (!isRunning()) {
            for (RippleCircle rippleView : rippleViews) {
                // Circles start invisible from their constructor and appear only once start()
                // runs.
                rippleView.setVisibility(View.VISIBLE);
            }
            // Listeners from earlier starts are cleared, and the new ones are added before start.
            animatorSet.removeAllListeners();
            animatorSet.addListener(animatorListener);
            animatorSet.addListener(new AnimationEndListener(this));
            animatorSet.start();
            // Calls to start() while this flag is set are ignored until it is cleared.
            running = true;
        }
    }

    public void stop() {
        if (isRunning()) {
            // end() jumps every animator to its final values, e.g. scale 6 and alpha 0.
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    private class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle is centered in its square view, with strokeWidth subtracted from the
            // radius. E.g. a 72 px view with stroke 4 gives center 36 and radius 32.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
