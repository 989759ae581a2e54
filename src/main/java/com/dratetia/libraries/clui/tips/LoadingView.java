/*
 * Loading indicator built from an inflated layout with a horizontally scrolling background and a
 * car view. A single AnimatorSet plays two infinite linear animations together: the car bobs on
 * translationY between 5 and -5 every 500ms, and the background scrolls from 0 to scrollWidth
 * every 3000ms and then restarts. The scroll is driven through setScrollTo. The set starts on
 * attach and when the view is made visible, and it is cancelled on detach or when hidden.
 */
package com.dratetia.libraries.clui.tips;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.R;

public class LoadingView extends RelativeLayout {
	private HorizontalScrollView scrollView;
	private View carView;
	private int scrollWidth = 0;
	private AnimatorSet animatorSet;

	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.clui_loading_layout, this);
		scrollView = findViewById(R.id.clui_sroll_bg);
		carView = findViewById(R.id.clui_car);

		Drawable drawable;
		try {
			// Any failure while loading the background is caught and falls back to a fixed width,
			// which Math.round makes 1535 px.
			drawable = getResources().getDrawable(R.drawable.clui_loading_bg);
		} catch (Throwable e) {
			System.gc();
			drawable = null;
		}

		if (drawable == null) {
			scrollWidth = (int) Math.round(1534.5d);
		} else {
			// One scroll cycle covers exactly the background's intrinsic width.
			scrollWidth = drawable.getIntrinsicWidth();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	private void startAnimation() {
		// Guards against restarting a set that is already running when attach and setVisibility
		// both call this.
		if (animatorSet != null && animatorSet.isStarted()) {
			return;
		}

		// The animators are built once, so scrollWidth is read only on the first start.
		if (animatorSet == null) {
			ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(carView, "translationY", 5, -5);
			ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(this, "scrollTo", 0, scrollWidth);

			objectAnimator1.setDuration(500);
			objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
			objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
			objectAnimator1.setInterpolator(new LinearInterpolator());

			objectAnimator2.setDuration(3000);
			objectAnimator2.setRepeatMode(ValueAnimator.RESTART);
			objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
			objectAnimator2.setInterpolator(new LinearInterpolator());

			animatorSet = new AnimatorSet();
			animatorSet.playTogether(objectAnimator1, objectAnimator2);
		}

		animatorSet.start();
	}

	/**
	 * ObjectAnimator reaches this setter through the "scrollTo" property name; it scrolls the
	 * inner scrollView, not this layout.
	 */
	public void setScrollTo(int distance) {
		scrollView.scrollTo(distance, 0);
		scrollView.invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.cancel();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startAnimation();
		} else {
			if (animatorSet != null && animatorSet.isStarted()) {
				animatorSet.cancel();
			}
		}
	}
}
