/*
 * A ViewPager with a depth-style page transition, a fixed 300 ms page-scroll animation, and a
 * switch that blocks user paging. Both constructors install a DepthPageTransformer and, by
 * reflection, swap the pager's private scroller for a DurationScroller. While swipeLocked is set,
 * the touch, key and horizontal-scroll checks all report that nothing was handled.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ShadowViewpager extends ViewPager {

	public ShadowViewpager(Context context) {
		this(context, null);
	}

	public ShadowViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);

		// depth
		enableDepthTransformer();
		// scroll animation
		replaceScroller();
	}

	private void replaceScroller() {
		try {
			// mScroller is private in ViewPager, so it is replaced by reflection; any exception is
			// swallowed, and the default scroll timing then remains.
			Field fieldMScroller = ViewPager.class.getDeclaredField("mScroller");
			fieldMScroller.setAccessible(true);
			DurationScroller durationScroller = new DurationScroller(getContext(), new DecelerateInterpolator());
			fieldMScroller.set(this, durationScroller);
			durationScroller.setDuration(300);
		} catch (Exception e) {
		}
	}

	public void enableDepthTransformer() {
		// Passing true draws pages in reverse order, so the left page is drawn above the page to
		// its right while it slides away.
		this.setPageTransformer(true, new DepthPageTransformer());
	}

	private boolean swipeLocked;

	@Override
	public boolean canScrollHorizontally(int direction) {
		return !swipeLocked && super.canScrollHorizontally(direction);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return !swipeLocked && super.executeKeyEvent(event);
	}

	/**
	 * Exceptions from the base handler are caught and reported as not intercepted, so touch
	 * dispatch carries on instead of crashing.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return !swipeLocked && super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return !swipeLocked && super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	public void setSwipeLocked(boolean swipeLocked) {
		this.swipeLocked = swipeLocked;
	}


	class DepthPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			// For a page at position 0.5 on a 1080px-wide view, translationX becomes -540,
			// cancelling the default slide so the right page stays in place while the current page
			// moves off it.
			int screenWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			} else if (position <= 0) { // [-1,0]
			// Use the default slide transition when moving to the left page
				view.setTranslationX(0f);
			} else if (position <= 1) { // (0,1]
				// Counteract the default slide transition
				view.setTranslationX(screenWidth * -position);
			} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			}
		}
	}

	class DurationScroller extends Scroller {

		/**
		 * The default is 800 ms, but replaceScroller sets it to 300.
		 */
		private int duration = 800;

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public DurationScroller(Context context) {
			super(context);
		}

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}

		/**
		 * The caller's duration is ignored, so every scroll started through this scroller uses the
		 * fixed duration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

	}

}
