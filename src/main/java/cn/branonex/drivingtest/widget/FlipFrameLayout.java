/*
 * Lays out at least two children, and the second (the drag view) may be moved vertically through a
 * translation. When a touch starts inside the translated span of the second child, the layout
 * hands each event to its children itself, shifting the second child's events by that translation;
 * all other touches use normal dispatch. onInterceptTouchEvent is called from dispatchTouchEvent
 * on every event to record the down point and set the scrolling flags, which then decide whether
 * the first child is skipped.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

public class FlipFrameLayout extends FrameLayout {

	/**
	 * Reused on every event so no Rect is allocated per touch.
	 */
	private final Rect hitRect = new Rect();
	/** listview */
	ListView listView;
	// 上一次touch的y坐标
	int lastY;
	// 上一次touch的x坐标
	int lastX;
	/**
	 * 滑动识别临界值
	 */
	int touchSlop;
	/**
	 * 滚动flag
	 */
	boolean isScrollingVertically = false;
	boolean isScrollingHorizontally = false;
	boolean isHeightFloating=false;

	public FlipFrameLayout(Context context) {
		super(context);
		setupView(context);
	}

	public FlipFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	/**
	 * 初始化布局的一些参数
	 */
	private void setupView(Context context) {
		setFocusable(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		// 滑动识别临界值
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 按下点落在第二个子view内时，手动把事件分发给各子view
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getY();
		int x = (int) ev.getX();
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = y;
			lastX = x;
		}
		// Needs at least two children; the second child is the one whose translation is tracked.
		View dragView = getChildAt(1);
		dragView.getGlobalVisibleRect(hitRect);
		if (hitRect.contains(x, y)) {
			
		}
		boolean eventHandled = false;
		final float translationY = ViewHelper.getTranslationY(dragView);
		// Calling onInterceptTouchEvent here also updates the scroll flags. Example: child 1 with
		// top 0, bottom 400 and translation 300: a down at y 200 uses normal dispatch, while a
		// down at y 500 takes the manual path.
		if (onInterceptTouchEvent(ev) || lastY <= dragView.getTop() + translationY
				|| lastY >= dragView.getBottom() + translationY) {
			
			eventHandled = super.dispatchTouchEvent(ev);
			
		} else {
			for (int i=0;i<getChildCount();i++) {
				// The first child is left out while a horizontal scroll is flagged or height
				// floating is on.
				if(i==0&&(isScrollingHorizontally||isHeightFloating)){
					continue;
				}
				if(i==1){
					if(isScrollingVertically){
						
					}
					// Maps the event into child 1's untranslated space: y 500 with translation 300
					// becomes 200.
					ev.setLocation(ev.getX(), y-translationY);
				}
				View child = getChildAt(i);
				if (child != null) {
					//除了down和up其他事件全部自己处理
					if (i == 0 && ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					child.dispatchTouchEvent(ev);
				}
				
			}
			eventHandled = true;
		}
		return eventHandled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			int y = (int) ev.getY();
			int x = (int) ev.getX();
			lastY = y;
			lastX = x;
			break;
		}

		// Both flags reset when the gesture ends.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			isScrollingVertically = false;
			isScrollingHorizontally = false;
			break;
		}

		// Vertical movement is measured from the down point and checked first; horizontal movement
		// counts only when the vertical slop is not passed, and lastX then advances so the next
		// check starts from there.
		case MotionEvent.ACTION_MOVE: {
			int y = (int) ev.getY();
			int x = (int) ev.getX();
			if (Math.abs(y - lastY) > touchSlop) {
				isScrollingVertically = true;
			}else if(Math.abs(x - lastX) > touchSlop){
				isScrollingHorizontally = true;
				lastX = x;
			}
			break;
		}

		default:
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}


	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * When true, the manual dispatch path skips the first child.
	 */
	public void setHeightFloating(boolean floatHeight){
		isHeightFloating=floatHeight;
	}

}
