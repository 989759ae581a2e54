/*
 * Shows a swipeable banner whose list comes from the API; each page loads one banner image and,
 * when the banner has a jump URL, opens WebActivity on tap. Loading runs from onFinishInflate and
 * from each attach: getData sends the request, and a non-empty answer reaches setBannerData, which
 * builds a new BannerAdapter, jumps to a middle position and starts auto-scrolling. The public
 * setVisibility only takes effect once the adapter has pages, while setVisibilityInternal applies
 * visibility directly and tells the listener. needHide, paused, attach state and touch down/up
 * together decide whether the auto-scroll callback is queued.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.banner.BannerTarget;
import cn.branonex.drivingtest.model.apply.ApplyBanner;
import cn.branonex.drivingtest.model.response.ListResponse;
import cn.branonex.drivingtest.widget.MainViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ApplyBannerView extends MainViewPager {
	
	/**
	 * Called by setVisibilityInternal with every visibility value passed to it, even when
	 * unchanged.
	 */
	public static interface OnVisibilityChangeListener {

		public void onVisibilityChanged(int visibility);
	}

	public static interface OnBannerClickListener {
		public boolean onBannerClick(BannerTarget target, int position);
	}

	/**
	 * Set by pauseAutoScroll and cleared by resumeAndRefresh; while true, setNeedHide(false) does
	 * not restart auto-scroll.
	 */
	boolean paused;
	/**
	 * Time of the last automatic page switch; the task advances only once intervalMillis have
	 * passed since it.
	 */
	private long lastSwitchTime;
	/**
	 * 自动切换间隔时间
	 */
	private int intervalMillis = 5000;
	private boolean canScroll;
	/**
	 * While true the view is GONE and the auto-scroll task returns without advancing or queuing
	 * itself again.
	 */
	private boolean needHide;

	private BannerAdapter adapter;
	OnBannerClickListener bannerClickListener;
	/**
	 * Posted by startAutoScroll; each run moves one page forward and queues the next run, but only
	 * with two or more banners, since getCount is 1 or 0 otherwise.
	 */
	private Runnable autoScrollTask = new Runnable() {
		public void run() {
			if (needHide) {
				return;
			}
			if (adapter != null && adapter.getCount() > 1) {
				// Example: lastSwitchTime 10000 and a 5000 interval, so a run at 15000 or later
				// advances and stores the new time.
				if (System.currentTimeMillis() - intervalMillis >= lastSwitchTime) {
					lastSwitchTime = System.currentTimeMillis();
					setCurrentItem(getCurrentItem() + 1);
					startAutoScroll();
				}
			}
		}
	};

	/**
	 * Makes paging look endless: with two or more items it reports Integer.MAX_VALUE pages and
	 * maps each position back to an item by modulo, and it supplies the indicator count and icon.
	 */
	private class BannerAdapter extends PagerAdapter implements com.viewpagerindicator.InfinitePagerAdapter {

		private SparseArray<View> viewCache = new SparseArray<View>();
		private Context context;
		private List<ApplyBanner> items;
		private DisplayImageOptions imageOptions;

		public BannerAdapter(Context context, ArrayList<ApplyBanner> items) {
			this.context = context;
			this.items = items;
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(new ColorDrawable(Color.rgb(233, 233, 233)))
					.showImageForEmptyUri(new ColorDrawable(Color.rgb(233, 233, 233)))
					.showImageOnFail(new ColorDrawable(Color.rgb(233, 233, 233)))
					.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		/**
		 * 3 items gives Integer.MAX_VALUE so swiping never reaches an end; 1 item gives one page,
		 * which also stops auto-scroll; 0 gives 0, which keeps setVisibility from showing the
		 * view.
		 */
		public int getCount() {
			if (items.size() > 1) {
				return Integer.MAX_VALUE;
			} else if (items.size() == 1) {
				return 1;
			} else {
				return 0;
			}
		}

		public boolean isViewFromObject(View view, Object o) {
			return view == (View) o;
		}

		public Object instantiateItem(ViewGroup container, final int position) {

			if (context == null) {
				return null;
			}

			// Example: 3 items and position 3001 give item index 1.
			final int itemIndex = position % adapter.getIndicatorCount();
			// Views are cached per key, not per position. With 3 items and an offscreen limit of 1
			// the key is position % 6, so positions 3001 and 3004 show the same item from two
			// different cached views, and pages that are on screen together never share one.
			int cacheKey = position % (adapter.getIndicatorCount() * getOffscreenPageLimit() * 2);
			View view = viewCache.get(cacheKey);
			if (view == null) {
				// Inflating, loading the image and setting the click handler happen only on a
				// cache miss; a reused view keeps them.
				view = View.inflate(context, R.layout.row_main_bannner, null);
				viewCache.put(cacheKey, view);

				ImageView img = (ImageView) view.findViewById(R.id.row_img);

				ImageLoader.getInstance().displayImage(items.get(itemIndex).getPicUrl(), img, imageOptions);

				final String jumpUrl = items.get(itemIndex).getJumpUrl();
				if (!TextUtils.isEmpty(jumpUrl) && !"http://".equalsIgnoreCase(jumpUrl)) {
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("url", jumpUrl);
							context.startActivity(intent);
						}
					});
				}

			}
			// A cached view may still sit in a container from an earlier call, so it is detached
			// before being added at index 0; any exception here is caught and the view is still
			// returned.
			try {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				((MainViewPager) container).addView(view, 0);
			} catch (Exception e) {
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.selector_main_marquee_indicator;
		}

		@Override
		public int getIndicatorCount() {
			// Never below 1, so the modulo divisors in instantiateItem are never zero.
			return items.size() > 1 ? items.size() : 1;
		}

		/**
		 * Afterwards instantiateItem returns null because context is null, and getCount returns 0.
		 */
		public void clearData() {
			context = null;
			imageOptions = null;
			items.clear();
		}
	};

	public void startAutoScroll() {
		// Removing the pending callback first keeps repeated calls from queuing several tasks.
		stopAutoScroll();
		postDelayed(autoScrollTask, intervalMillis);
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setNeedHide(boolean needHide) {
		this.needHide = needHide;
		// Goes through the public setVisibility, so it has effect only once the adapter has pages.
		this.setVisibility(this.needHide ? View.GONE : View.VISIBLE);
		if (!this.needHide && !paused) {
			startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		removeCallbacks(autoScrollTask);
	}

	protected float wHRatio = 1.0f;
	protected boolean resizeEnabled;

	/**
	 * Reads the RatioView attributes by index: 0 is the width/height ratio (default 1.0) and 1
	 * turns resizing on (default true). Touch down stops auto-scroll and touch up queues it again,
	 * so a full interval passes after release before the next switch.
	 */
	public ApplyBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
		wHRatio = attributes.getFloat(0, 1.0f);
		resizeEnabled = attributes.getBoolean(1, true);
		attributes.recycle();

		setScrollDurationFactor(2);
		setDownUpListener(new OnDownUpListener() {

			@Override
			public void onDown() {
				stopAutoScroll();
			}

			@Override
			public void onUp() {
				startAutoScroll();
			}
		});
		
		// Starts hidden through setVisibilityInternal, which skips the adapter check in
		// setVisibility.
		setVisibilityInternal(View.GONE);
	}

	public ApplyBannerView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getData();
	}

	void getData() {
		Request<?> request = ApiClient.getApplyBanner(new ResponseListener() {

			@Override
			public void onResponse(Object o) {
				handleResponse((ListResponse) o);
			}

			public void handleResponse(ListResponse<ApplyBanner> response) {
				// A non-empty list replaces the adapter; a null or empty answer hides the banner.
				if (response != null && response.getData() != null && response.getData().size() != 0) {
					hasData = true;
					setBannerData(response.getData());
				} else {
					hasData = false;
					setVisibilityInternal(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// Hides only when no pages are loaded yet, so a failed refresh keeps the banners
				// already shown.
				if (adapter == null || adapter.getCount() == 0) {
					setVisibilityInternal(View.GONE);
				}
			}
		});
		ApiClient.addToRequestQueue(request, "get apply banner");
	}

	/**
	 * Replaces the adapter with a fresh one on each call. The start position, indicator count ×
	 * 1000 (3000 for 3 items), maps to item 0 and leaves room to swipe backwards.
	 */
	void setBannerData(ArrayList<ApplyBanner> result) {
		stopAutoScroll();
		adapter = new BannerAdapter(getContext(), result);
		setAdapter(adapter);
		setCurrentItem(adapter.getIndicatorCount() * 1000);
		startAutoScroll();
		setVisibility(needHide ? View.GONE : View.VISIBLE);
	}

	/**
	 * Height follows width: width 720 and ratio 2.0 give 360. The second measure uses these sizes
	 * so the children are measured at the final size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (resizeEnabled) {
			int width = getMeasuredWidth();
			int height = (int) (width / wHRatio);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	public float getWHRatio() {
		return wHRatio;
	}

	public void setWHRatio(float wHRatio) {
		this.wHRatio = wHRatio;
	}

	public boolean isResizeEnable() {
		return resizeEnabled;
	}

	public void setResizeEnable(boolean resizeEnabled) {
		this.resizeEnabled = resizeEnabled;
	}
	
	

	boolean setupDone = false;
	boolean attached = false;
	private boolean hasData;
	/**
	 * Holds the last visibility requested through setVisibility, even when the request was not
	 * applied.
	 */
	int visibilityState = 0;
	OnVisibilityChangeListener visibilityListener;

	public void markSetupDone() {
		this.setupDone = true;
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Each attach fetches the banners again.
		resumeAndRefresh();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		pauseAutoScroll();
	}
	
	/**
	 * A request is applied only while the adapter has at least one page. If the view is visible
	 * but the pager has no adapter, the stored adapter is set again at its middle position and
	 * auto-scroll restarts.
	 */
	@Override
	public void setVisibility(int visibility) {
		if(adapter!=null&&adapter.getCount()>0){
			setVisibilityInternal(visibility);
		}
		if (getVisibility()==View.VISIBLE&&getAdapter()==null) {
			setAdapter(adapter);
			setCurrentItem(adapter.getIndicatorCount() * 1000);
			startAutoScroll();
		}
		this.visibilityState=visibility;
	}

	void setVisibilityInternal(int visibility) {
		super.setVisibility(visibility);
		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(visibility);
		}
	}
	
	public void refreshAdapter() {
		if (adapter!=null&&adapter.getCount()>0) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnClickBannerListener(OnBannerClickListener bannerClickListener) {
		this.bannerClickListener = bannerClickListener;
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public void pauseAutoScroll() {
		this.paused = true;
		stopAutoScroll();
	}

	/**
	 * Works only while attached; auto-scroll starts again once the refetched data reaches
	 * setBannerData.
	 */
	public void resumeAndRefresh() {
		if (attached) {
			this.paused = false;
			getData();
		}
	}
}
