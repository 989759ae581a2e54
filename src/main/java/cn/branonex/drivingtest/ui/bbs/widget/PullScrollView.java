/*
 * Stretches the first child of the inner layout downward when the user drags past the top of the
 * scroll, and springs it back on release. onPreDraw captures that header view and its resting
 * height once, after layout has given it a size. onTouchEvent then resizes the header on each move
 * while pulling is set, and hands the finger back to the ScrollView once the drag goes back above
 * its start. An optional background view set through setBgImgView has its top margin moved by a
 * smaller share of the drag. Both views return to rest through HeaderAnimator and its nested
 * BgAnimator in 200 ms.
 */
package cn.branonex.drivingtest.ui.bbs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.branonex.drivingtest.R;

public class PullScrollView extends ScrollView implements ViewTreeObserver.OnPreDrawListener {
	// 是否正在下拉
	private boolean pulling;
	// 是否已经初始化过了
	private boolean initialized;
	// 原始高度
	private int originalHeight;
	// 当前高度
	private int newHeight;
	// 按下时的点
	private int touchDownY;
	// 滑动时的点
	private int touchMoveY;
	// 第一个元素
	private ViewGroup contentLayout;
	// pullView被绑定在了第一个元素上
	private View pullView;
	// pullView的属性
	private ViewGroup.LayoutParams pullViewParams;
	// 滚动图片
	private View bgImgView;
	// 滚动图片的属性
	private LinearLayout.LayoutParams bgParams;
	// 图片顶部边距
	private int bgTopMargin;
	// 图片最高的边界
	private int maxBgTopMargin;
	
	/**
	 * The view's layout params must be LinearLayout.LayoutParams, or the cast throws; this same
	 * params object is then edited in place on every move.
	 */
	public void setBgImgView(View view) {
		this.bgImgView = view;
		this.bgParams = (LinearLayout.LayoutParams) this.bgImgView.getLayoutParams();
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering here lets onPreDraw read the header's height after layout rather than at
		// construction.
		getViewTreeObserver().addOnPreDrawListener(this);
		// The background's top margin is never allowed past this dimension while pulling.
		maxBgTopMargin = getResources().getDimensionPixelSize(R.dimen.navigation_bar_item_height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here as well as in onTouchEvent because a child that consumes the DOWN
			// keeps it from reaching onTouchEvent, and the start point is still needed.
			touchDownY = (int) ev.getY();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release or cancel ends the pull; the animations run only when the header is still
			// taller than its resting height, and the background margin then animates to 0.
			pulling = false;
			// 如果还没有回滚到初始高度，就执行回滚动画
			if (pullView.getLayoutParams().height > originalHeight) {
				HeaderAnimator animator = new HeaderAnimator(
						pullView.getLayoutParams().height, originalHeight,
						pullView);
				animator.start();
				// 如果有滚动图片
				if (bgImgView != null && bgParams != null) {
					new HeaderAnimator.BgAnimator(bgParams.topMargin, 0,
						bgImgView).start();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchMoveY = (int) ev.getY();
			// 当前视图已经处于最顶部，并且是手指在向下滑动
			if (getScrollY() <= 0 && touchDownY < touchMoveY && !pulling) {
				// 以新的按下的点为准，计算差值
				touchDownY = touchMoveY;
				// The pull starts only at the top of the scroll and only while the finger is below
				// the down point; resetting touchDownY first makes the stretch begin at zero
				// instead of jumping by the distance already moved.
				pulling = true;
			}
			// 如果正在下拉
			if (pulling) {
				// The height grows by a third of the drag, e.g. a resting 300 px header and a 90
				// px drag give 330 px. The floor at the resting height means dragging upward never
				// shrinks it.
				newHeight = originalHeight + (touchMoveY - touchDownY) / 3;
				newHeight = (newHeight < originalHeight) ? originalHeight : newHeight;
				pullViewParams.height = newHeight;
				pullView.setLayoutParams(pullViewParams);
				// 如果有滚动图片，移动图片的位置
				if (bgImgView != null && bgParams != null) {
					// The background moves by a fifth of the drag, so 90 px of drag shifts it 18
					// px, capped at maxBgTopMargin.
					bgTopMargin = (touchMoveY - touchDownY) / 5;
					bgTopMargin = bgTopMargin > maxBgTopMargin ? maxBgTopMargin : bgTopMargin;
					bgParams.topMargin = bgTopMargin;
					bgImgView.setLayoutParams(bgParams);
				}
				// Once the finger is back above the pull origin, the pull ends and this event goes
				// to the ScrollView so normal scrolling resumes; otherwise the event is consumed
				// so the view does not scroll while stretching.
				if (touchMoveY < touchDownY) {
					pulling = false;
					return super.onTouchEvent(ev);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onPreDraw() {
		// Runs once: the header is taken as the first child of the first child, so the layout must
		// have that shape. Later passes just return true so drawing goes on.
		if (!initialized) {
			// 获得第一个元素
			contentLayout = (ViewGroup) getChildAt(0);
			// 第一个元素上绑定pullView
			pullView = contentLayout.getChildAt(0);
			originalHeight = pullView.getHeight();
			pullViewParams = pullView.getLayoutParams();
			initialized = true;
		}
		return true;
	}


	/** Brings the pulled header's height back, in 200 ms. */
	static class HeaderAnimator {
		private final ValueAnimator animator;

		/**
		 * Each animated int is written into the view's current layout params as a height in
		 * pixels, followed by a layout request.
		 */
		HeaderAnimator(int from, int to, final View view) {
			animator = ValueAnimator.ofInt(from, to).setDuration(200);
			animator.addUpdateListener(a -> {
				view.getLayoutParams().height = (Integer) a.getAnimatedValue();
				view.requestLayout();
			});
		}

		void start() {
			animator.start();
		}

		/** Brings the background picture's top margin back, in 200 ms. */
		static class BgAnimator {
			private final ValueAnimator animator;

			BgAnimator(int from, int to, final View view) {
				animator = ValueAnimator.ofInt(from, to).setDuration(200);
				animator.addUpdateListener(a -> {
					((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = (Integer) a.getAnimatedValue();
					view.requestLayout();
				});
			}

			void start() {
				animator.start();
			}
		}
	}
}
