/*
 * Floating VIP entry icon that slides sideways by animating translationX and opens the VIP course
 * page when tapped while not expanded. Its content comes from a sticky BannerData.BannerEvent
 * received over EventBus from the constructor onward; the event sets the title and icon, shows or
 * hides the view, and loads the icon with Glide. The entrance slide runs once, when
 * tryStartAnimation finds the image loaded, markPageReady called and the view visible; it then
 * waits 2.5s, measures its offsets and expands. A click while expanded collapses it, and every
 * completed collapse schedules an expand 3s later. setVisibility is overridden so that VIP members
 * and views with no icon stay hidden.
 */
package cn.branonex.drivingtest.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.BannerData;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP 小浮层入口图标，可滑动展开和收起
 */

public class SignUpActImageView extends AppCompatImageView {


    /**
     * True while either slide animator runs; clicks and expandIfCollapsed are ignored during that
     * time.
     */
    public boolean animating = false;
    /**
     * Subject whose VIP status drives the visibility check and whose value is sent with the click.
     */
    public SubjectType subject = SubjectType.Subject_1;

    /**
     * expanded means the last finished slide ended at expandedX. collapsedX and expandedX stay 0
     * until scheduleEntrance sets them.
     */
    boolean expanded = false;
    int collapsedX = 0;
    int expandedX = 0;

    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;
    private String icon;
    private int viewWidth;
    private int viewHeight;
    /**
     * animationPending lets the entrance run only once per instance, and showTracked lets the show
     * event be tracked only once.
     */
    private boolean animationPending = true;
    private boolean showTracked = true;

    public SignUpActImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().register(this);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(13);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The click handler is set in the constructor. In the not-expanded branch the context is
        // cast to Activity, so a non-Activity context throws ClassCastException there.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }
                if (expanded) {
                    collapse();
                } else {
                    EventTracker.onEvent(context, "706_main_icon", "VIP 科"+subject.value());
                    VipCourseActivity.enter((Activity) context, subject.value(),"小浮层");

                }
            }
        });
    }

    private void expand() {
        animating = true;
        // Animates from the current translationX rather than from collapsedX, so the slide starts
        // wherever the view sits now.
        expandAnimator = ValueAnimator.ofInt((int) getTranslationX(), expandedX);
        expandAnimator.setDuration(500);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setTranslationX(value);
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Flags change only when the run finishes.
                expanded = true;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.start();
    }

    /**
     * Mirrors expand but targets collapsedX.
     */
    private void collapse() {
        animating = true;
        collapseAnimator = ValueAnimator.ofInt((int) getTranslationX(), collapsedX);
        collapseAnimator.setDuration(500);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setTranslationX(value);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = false;
                animating = false;
                // Re-expands 3s after each completed collapse, so the icon returns to the expanded
                // position on its own.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expand();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled collapse clears the flags without scheduling the re-expand.
                expanded = false;
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.start();
    }

    /**
     * Sticky with MAIN thread mode, so the last posted event is delivered at registration in the
     * constructor and later events arrive on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealStickEvent(BannerData.BannerEvent event) {
        // Shown only when the event is visible and AppFlags does not disable the entry. The title
        // and icon are stored before setVisibility runs, so its empty-icon check sees the new
        // icon.
        if (event.visible && !AppFlags.isVipEntryDisabled()) {
            title = event.title;
            icon = event.icon;
            setVisibility(VISIBLE);
            if (showTracked) {
                showTracked = false;
                EventTracker.onEventWithFlag(getContext(), "704_vip_show", "小浮层", true);
            }
            try {
                // The icon is first loaded as a bitmap to learn its pixel size, and
                // skipMemoryCache makes Glide bypass its memory cache.
                Glide.with(getContext())
                        .load(event.icon)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                if (resource != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                    if (layoutParams != null) {
                                        // Half the bitmap's pixel size is used as dp; for example,
                                        // a 200x120 bitmap becomes 100x60dp before dip2px converts
                                        // it to pixels. The cast means the parent must be a
                                        // RelativeLayout.
                                        layoutParams.width = DensityUtils.dip2px(getContext(), resource.getWidth() / 2);
                                        layoutParams.height = DensityUtils.dip2px(getContext(), resource.getHeight() / 2);
                                        setLayoutParams(layoutParams);
                                    }
                                    // GIFs are loaded again straight into this view so Glide can
                                    // animate them. Other images reuse the decoded bitmap, which
                                    // is posted to the view's message queue.
                                    if (event.icon.endsWith(".gif") || event.icon.endsWith(".GIF")) {
                                        Glide.with(getContext()).load(event.icon).skipMemoryCache(true).into(SignUpActImageView.this);
                                        imageLoaded = true;
                                        tryStartAnimation();
                                    } else {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setImageBitmap(resource);
                                                imageLoaded = true;
                                                tryStartAnimation();
                                            }
                                        });
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Public way to slide back out; it does nothing while already expanded or mid-animation.
     */
    public void expandIfCollapsed() {
        if (!expanded && !animating) {
            expand();
        }
    }

    /**
     * Called both from markPageReady and from image loading, so whichever of the two happens last
     * starts the entrance.
     */
    public void tryStartAnimation() {
        if (animationPending && imageLoaded && pageReady && getVisibility() == VISIBLE) {
            animationPending = false;
            scheduleEntrance();
        }
    }




    public void markPageReady() {
        pageReady = true;
        tryStartAnimation();
    }

    boolean pageReady = false;
    boolean imageLoaded = false;

    public void scheduleEntrance() {
        try {
            // Offsets are read 2.5s later, once the view has been measured. For example, a
            // measured height of 120px gives expandedX 60, while collapsedX sits 10dp to the left
            // of the layout position.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设置展开和隐藏数值
                    expandedX = getMeasuredHeight() / 2;
                    collapsedX = -DensityUtils.dip2px(getContext(), 10);
                    expand();
                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from EventBus so the bus no longer holds this view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int baseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        if (!TextUtils.isEmpty(title)) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Keeps the latest size for the baseline computed in onDraw.
        viewWidth = w;
        viewHeight = h;
    }


    /**
     * Once this reaches 4, setVisibility always hides the view.
     */
    public int dismissCount = 0;

    /************************
     * 显示控制
     *************************************/
    @Override
    public void setVisibility(int visibility) {
        // Checks run in order: the dismissCount limit, then an active, unexpired VIP for a
        // logged-in user, then an empty icon; any of them forces GONE whatever was requested. For
        // example, VISIBLE with a null icon gives GONE, while GONE or INVISIBLE pass through when
        // no check hides the view.
        if (dismissCount < 4) {
            if (LoginUtils.isLoggedIn() && VipSubjectStageAgent.getInstance().hasVip(subject.value()) && !VipSubjectStageAgent.getInstance().isVipExpired(subject.value())) {
                super.setVisibility(GONE);
                return;
            } else {
                    if (visibility == VISIBLE) {
                        if (TextUtils.isEmpty(icon)) {
                            super.setVisibility(GONE);
                        } else {
                            super.setVisibility(visibility);
                        }
                    } else {
                        super.setVisibility(visibility);
                    }
            }

        } else {
            super.setVisibility(GONE);
            return;
        }

    }

}
