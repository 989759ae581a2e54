/*
 * Lays out one answer option (option text, chosen-count text and a badge text, all from an
 * inflated layout) and draws a pill-shaped track behind those children, with a fill whose length
 * follows the share of players who chose the option. onSizeChanged derives the corner radius, the
 * end-cap rectangles and the cap-to-width fraction, and dispatchDraw reads them, so drawing
 * depends on a size having been assigned first. setChosingPercentage animates the drawn fraction
 * from 0 to its target and redraws on each frame. setRecoverNums scales the badge in, then scales
 * it out after two seconds. Detaching cancels and drops both badge animations, and reattaching
 * recreates them.
 */
package com.dratetia.support.clanswer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.clanswer.R;

/**
 * 答题选项，按选择比例绘制圆角背景条
 */
public class CLAnswerOptionView extends RelativeLayout {

    /**
     * 背景色
     */
    private int backgroudColor;

    /**
     * 问题选项内容
     */
    public TextView optionContent;

    /**
     * 答题选择选项的人数
     */
    public TextView optionChosingNums;

    /**
     * 这道题目人气复活的人数
     */
    public TextView recoverTxt;

    /**
     * 左侧半圆占view宽度的比例
     */
    private float type1Percentage;

    /**
     * Picks the drawing branch in dispatchDraw; for a correct option with a zero share it draws an
     * outline instead of a fill.
     */
    private boolean rightOption;

    /**
     * Drawn fraction of the width, 0 to 1; written frame by frame by the animator in
     * setChosingPercentage (target / 100) and read in dispatchDraw.
     */
    private float chosingPercentage;

    /**
     * 底色
     */
    private int bottomBackgroudColor;

    /**
     * Fills the chosen portion of the track with backgroudColor.
     */
    private Paint paint;
    /**
     * 正确的时候背景色
     */
    private Paint truePaint;


    /**
     * Draws the outline of a correct option that has a zero share; dispatchDraw switches its style
     * to STROKE for the arcs and back to FILL afterwards.
     */
    private Paint strokePaint;

    private int strokeColor;

    /**
     * Two density-independent pixels converted to pixels and truncated; for example, density 3
     * gives 6.
     */
    private int strokeWidth;

    /**
     * 圆角半径，即view高度的一半
     */
    private int radiusConer;
    /**
     * view的宽度
     */
    private int viewWidth;

    /**
     * Square of side equal to the view height at the left edge; its left half forms the left round
     * cap.
     */
    RectF oval1;
    /**
     * Square of the same size at the right edge; its right half forms the right round cap.
     */
    RectF oval2;
    /**
     * Left square inset by half the stroke width, so a stroke centred on its edge stays inside the
     * view.
     */
    RectF oval11;
    /**
     * Right square inset the same way, for the right half of the outline.
     */
    RectF oval41;
    RectF oval3;
    RectF oval4;

    /**
     * 底色
     */
    private Paint bottomPaint;

    /**
     * 人气复活
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Reverse of scaleAnimation, shrinking the badge from full size to 0.
     */
    private ScaleAnimation scaleAnimation2;

    public CLAnswerOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.clanswer_layout_option, this);
        // Outline colour, used only by strokePaint.
        strokeColor = getResources().getColor(R.color.clanswer_color_36e0b6);
        optionContent = findViewById(R.id.clanwser_tv_option_content);
        optionChosingNums = findViewById(R.id.clanwser_tv_option_chosing_num);
        recoverTxt = findViewById(R.id.tv_recover_num);

        // 初始化颜色
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CLAnswerOptionView);
        backgroudColor = ta.getColor(R.styleable.CLAnswerOptionView_CLBackgroundColor, getResources().getColor(R.color.clanswer_transparent));
        bottomBackgroudColor = ta.getColor(R.styleable.CLAnswerOptionView_CLBottomBackgroundColor, getResources().getColor(R.color.clanswer_color_f1f0f2));
        // The TypedArray is recycled after both colours are read; reading from it after this point
        // is not allowed.
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        truePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroudColor);
        truePaint.setColor(backgroudColor);
        strokePaint.setColor(strokeColor);
        bottomPaint.setColor(bottomBackgroudColor);
        strokePaint.setStyle(Paint.Style.FILL);
        strokeWidth = (int) (2 * getResources().getDisplayMetrics().density);
        strokePaint.setStrokeWidth(strokeWidth);

        // Also called from onAttachedToWindow, because detaching sets both animations to null.
        createScaleAnimations();
    }

    /** The badge scales from its own centre, from 0 to full size over 300 ms, and back. */
    private void createScaleAnimations() {
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation2 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(300);
    }


    /**
     * The track is painted before super.dispatchDraw, so the child text views draw on top of it.
     * The base track is a left half disc (from 90° sweeping 180°), a middle rectangle between the
     * caps, and a right half disc (from -90° sweeping 180°).
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 画底色
        //起始角度（x轴）、起始角度所占角度、是否要同圆心
        canvas.drawArc(oval1, 90, 180, false, bottomPaint);
        canvas.drawRect(radiusConer, 0, viewWidth - radiusConer, getMeasuredHeight(), bottomPaint);
        canvas.drawArc(oval2, -90, 180, false, bottomPaint);

        if (!rightOption) {
            // First zone, where the fill lies inside the left cap: a chord segment centred on
            // 180°. Example with h=100 and w=1000: radius 50, type1Percentage 0.05. A share of
            // 0.025 gives angle 90, start (360-90)/2=135, so the arc runs from 135° to 225°.
            if (chosingPercentage <= type1Percentage) {
                int angle = (int) (chosingPercentage * 1 / type1Percentage * 180);
                canvas.drawArc(oval1, (360 - angle) / 2, angle, false, paint);
            } else if (chosingPercentage <= 1 - type1Percentage) {
                // 完全第一段显示
                canvas.drawArc(oval1, 90, 180, false, paint);
                // Middle zone: the rectangle ends at radiusConer + (p - type1Percentage) * w,
                // which equals p * w. With the example, p=0.5 gives width 450 and a right edge at
                // 500. At p=0.95 it spans the whole middle.
                int width = (int) ((chosingPercentage - type1Percentage) * viewWidth);
                canvas.drawRect(radiusConer, 0, radiusConer + width, getMeasuredHeight(), paint);
            } else {
                canvas.drawArc(oval1, 90, 180, false, paint);
                canvas.drawRect(radiusConer, 0, viewWidth - radiusConer, getMeasuredHeight(), paint);
                canvas.drawArc(oval2, -90, 180, false, paint);
                // Last zone: the full pill is painted, then the unchosen part of the right cap is
                // painted back in the track colour as a segment centred on 0°. With p=0.975, angle
                // = (0.025 / 0.05) * 180 = 90, so the arc runs from -45° to 45°.
                int angle = (int) ((1 - chosingPercentage) / type1Percentage * 180);
                canvas.drawArc(oval2, -angle / 2, angle, false, bottomPaint);
            }
        } else {
            // Correct option with nobody choosing it: only an outline is drawn. The arcs need
            // STROKE style, and the top and bottom lines sit strokeWidth/2 in so the whole stroke
            // is visible.
            if (chosingPercentage == 0) {
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval11, 90, 180, false, strokePaint);//绘制圆弧
                canvas.drawArc(oval41, -90, 180, false, strokePaint);
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(radiusConer, strokeWidth / 2, getMeasuredWidth() - radiusConer, strokeWidth / 2, strokePaint);
                canvas.drawLine(radiusConer, getMeasuredHeight() - strokeWidth / 2, getMeasuredWidth() - radiusConer, getMeasuredHeight() - strokeWidth / 2, strokePaint);
            } else if (chosingPercentage <= type1Percentage) {
                int angle = (int) (chosingPercentage * 1 / type1Percentage * 180);
                canvas.drawArc(oval1, (360 - angle) / 2, angle, false, paint);

            } else if (chosingPercentage <= 1 - type1Percentage) {
                // 完全第一段显示
                canvas.drawArc(oval1, 90, 180, false, paint);
                int width = (int) ((chosingPercentage - type1Percentage) * viewWidth);
                canvas.drawRect(radiusConer, 0, radiusConer + width, getMeasuredHeight(), paint);
            } else {
                canvas.drawArc(oval1, 90, 180, false, paint);
                canvas.drawRect(radiusConer, 0, viewWidth - radiusConer, getMeasuredHeight(), paint);
                canvas.drawArc(oval2, -90, 180, false, paint);
                int angle = (int) ((1 - chosingPercentage) / type1Percentage * 180);
                canvas.drawArc(oval2, -angle / 2, angle, false, bottomPaint);
            }
        }
        // Children are drawn last, above the track.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow drops both animations together; a reattached view makes them again.
        if (scaleAnimation == null) {
            createScaleAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // With the fields null, setRecoverNums skips the badge animation, and an already posted
        // hide runnable skips both the shrink and the GONE step.
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (scaleAnimation2 != null) {
            scaleAnimation2.cancel();
            scaleAnimation2 = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cap covers radiusConer / w of the width; dispatchDraw uses that fraction as the
        // boundary between its three fill zones.
        radiusConer = h / 2;

        type1Percentage = radiusConer * 1f / w;
        viewWidth = w;

        // The ovals are rebuilt on every size change so the caps always match the current height.
        oval1 = new RectF(0, 0, h, h);
        oval11 = new RectF(strokeWidth / 2, strokeWidth / 2, h - strokeWidth / 2, h - strokeWidth / 2);
        oval2 = new RectF(w - h, 0, w, h);
        oval41 = new RectF(getMeasuredWidth() - 2 * radiusConer + strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, h - strokeWidth / 2);
        // The change is posted so it runs after the current layout pass. The padding adds
        // radiusConer on each side to keep the child text off the rounded caps. Each size change
        // replaces the previous radius in the padding.
        final int oldRadius = oldh / 2;
        // Example: on the first layout oldh is 0, so h=100 adds 50 on each side; a later change to
        // h=120 adds only 10 more.
        final int newRadius = h / 2;
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(newRadius - oldRadius + getPaddingLeft(), getPaddingTop(), getPaddingRight() + newRadius - oldRadius, getPaddingBottom());
            }
        });
    }

    /**
     * 改正正确、错误选项背景色
     */
    public void setBottomBackgroudColor(int bottomBackgroudColor) {
        this.bottomBackgroudColor = bottomBackgroudColor;
        bottomPaint.setColor(bottomBackgroudColor);
    }

    /**
     * 设置图形的选中比例（0-100）
     */
    public void setChosingPercentage(float chosingPercentage) {
        // The input is clamped to 0..100. Shares above 0 and below 4 are lifted to 4 + 0.96*p (1
        // becomes 4.96), so a small non-zero share still shows a visible sliver, while exactly 0
        // stays 0.
        if (chosingPercentage > 100) chosingPercentage = 100;
        if (chosingPercentage < 0) chosingPercentage = 0;
        if (chosingPercentage > 0 && chosingPercentage < 4)
            chosingPercentage = 4 + (1.0f * (100 - 4) / 100) * chosingPercentage;

        // Each call animates again from 0 up to the target fraction. The duration is 5 ms per
        // percent: 60 takes 300 ms, and 0 takes 0 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, chosingPercentage / 100f);
        animator.setDuration((long) (chosingPercentage * 5.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame overwrites the drawn fraction and requests a redraw.
                CLAnswerOptionView.this.chosingPercentage = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 是否是正确选项
     */
    public void setIsRightOption(boolean isRight) {
        // No redraw is requested here; the new branch takes effect at the next draw, for example
        // when setChosingPercentage animates.
        this.rightOption = isRight;
    }

    /**
     * 设置选项的背景色
     */
    public void setOptionBackgroundColor(int color) {
        backgroudColor = color;
        // Like setIsRightOption, this does not invalidate the view.
        paint.setColor(backgroudColor);
        truePaint.setColor(backgroudColor);
    }

    /**
     * 设置选择该选项的人数
     */
    public CLAnswerOptionView setOptionChosingNums(String chosingNums) {
        optionChosingNums.setText(chosingNums);
        return this;
    }

    /**
     * 设置选项内容
     */
    public CLAnswerOptionView setOptionContent(String optionContent) {
        // The size is reset to 16sp first, so a reused view grows back after showing long text;
        // text longer than 20 characters uses 13sp.
        this.optionContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (!TextUtils.isEmpty(optionContent) && optionContent.length() > 20) {
            this.optionContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        this.optionContent.setText(optionContent);
        return this;
    }

    /**
     * 设置选项文字颜色
     */
    public CLAnswerOptionView setOptionTextColor(int optionColor) {
        this.optionContent.setTextColor(optionColor);
        return this;
    }


    /**
     * 设置人气复活数目
     */
    public CLAnswerOptionView setRecoverNums(String recoverNums) {
        // A null or empty value hides the badge.
        if (TextUtils.isEmpty(recoverNums)) {
            recoverTxt.setVisibility(GONE);
        } else {
            recoverTxt.setText(recoverNums);
            // The badge is only shown and animated while the animations exist, which is between
            // attach and detach.
            if (scaleAnimation != null && recoverTxt != null) {
                // 有人复活，且人气复活有值的时候才执行动画
                recoverTxt.setVisibility(VISIBLE);
                recoverTxt.startAnimation(scaleAnimation);
                // After 2000 ms the shrink animation starts and the badge is set to GONE.
                recoverTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (recoverTxt != null && scaleAnimation2 != null) {
                                recoverTxt.startAnimation(scaleAnimation2);
                                recoverTxt.setVisibility(GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }
        return this;
    }

}
