/*
 * Turns a list view into one that asks for more data when scrolling stops near the end of the
 * list. It registers itself as its own scroll listener. onScroll reports the first visible
 * position and records whether the end is in view. onScrollStateChanged fires onLoadMore once
 * scrolling goes idle there, unless loading is switched off or a refresh is marked as running.
 * Touch-down events are reported before normal interception.
 */
package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import cn.branonex.drivingtest.widget.bbs.PullFooterView;

public class PullRefreshListView extends BaseListView implements AbsListView.OnScrollListener {

	/**
	 * Holds the first PullFooterView passed to addFooterView; that one is attached, and later ones
	 * are dropped.
	 */
	private PullFooterView footerView;

	// 滑动到最后一个
	private boolean atBottom;
	private OnTouchDownListener touchCallback;
	private OnScrollPositionListener scrollTopListener;
	private OnLoadMoreListener loadMoreListener;

	private boolean refreshing;

	/**
	 * On by default; turning it off blocks load-more without removing the listener.
	 */
	private boolean enableDownLoad = true;

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PullRefreshListView(Context context) {
		this(context, null);
		init();
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
		init();
	}

	private void init() {
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four conditions must hold when scrolling goes idle; atBottom comes from the most
		// recent onScroll call.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && atBottom && enableDownLoad && !refreshing) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollTopListener != null) {
			scrollTopListener.onPositionChanged(firstVisibleItem);
		}

		if (loadMoreListener != null) {
			// The first visible index plus the visible count must reach the second-to-last index:
			// first 10, visible 9, total 20 gives 19 >= 19. An empty list never counts as the
			// bottom. Without a load-more listener this is skipped, and atBottom keeps its old
			// value.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
				atBottom = true;
			} else {
				atBottom = false;
			}
		}
	}

	/**
	 * Replaces this view as the scroll listener. The image loader's listener forwards callbacks to
	 * this view, so load-more still works while image loading pauses during scrolls or flings.
	 */
	public void setPauseOnScroll(boolean pauseOnScroll, boolean pauseOnFling) {
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
				pauseOnScroll, pauseOnFling, this);
		setOnScrollListener(listener);
	}

	@Override
	public void addFooterView(View v) {
		if (v instanceof PullFooterView) {
			if (footerView == null) {
				footerView = (PullFooterView) v;
				super.addFooterView(v);
			}
		} else {
			super.addFooterView(v);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Only reports the press; the event is not consumed, so the base class still decides
		// interception.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchCallback != null) {
				touchCallback.onTouchDown();
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 设置加载更多时的监听函数
	 * 
	 * @param listener
	 */
	public void setLoadingMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * 设定滑动位置的监听函数
	 * 
	 * @param listener
	 */
	public void setOnScrollOnTop(OnScrollPositionListener listener) {
		this.scrollTopListener = listener;
	}

	/**
	 * 设定onTouch down的监听函数
	 * 
	 * @param listener
	 */
	public void setTouchCallBackListener(OnTouchDownListener listener) {
		this.touchCallback = listener;
	}

	/**
	 * 设定载入更多的开关
	 * 
	 * @param downLoad
	 */
	public void setmEnableDownLoad(boolean downLoad) {
		this.enableDownLoad = downLoad;
	}

	/**
	 * 设定当前正在刷新状态
	 * 
	 * @param refreshing
	 */
	public void setRefreshing(boolean refreshing) {
		// Must be cleared once a refresh ends, or load-more stays blocked.
		this.refreshing = refreshing;
	}

	/**
	 * 获取刷新header view
	 * 
	 * @return
	 */
	public View getRefreshHeadView() {
		return this.refreshHeadView;
	}

	public interface OnLoadMoreListener {
		/**
		 * 加载更多时回调的函数
		 */
		void onLoadMore();
	}

	public interface OnTouchDownListener {
		void onTouchDown();
	}

	public interface OnScrollPositionListener {
		/**
		 * 滑动时回调第一个可见项的位置
		 */
		void onPositionChanged(int newPosition);
	}
}
