/*
 * Auto-scrolling image banner that loads ads for a comma-separated list of zone ids and pages
 * through them in a looping pager. setAds stores the ids and calls getAds, which binds any cached
 * ads from AdCache and requests new ones when nothing is cached or a refresh is due. bindAds keeps
 * each zone's active image ad in id order and builds a fresh AdPagerAdapter. The view stays hidden
 * until at least one ad is bound, and the visibility a caller asks for is remembered so it can be
 * applied once ads arrive. Attaching and detaching start and stop the auto-scroll timer, and
 * detaching may cancel a pending request that is repeated on reattach.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.prefs.PrefsManager;
import cn.branonex.drivingtest.model.ad.AdListResponse;
import cn.branonex.drivingtest.model.ad.AdListResponse.AdItem;
import cn.branonex.drivingtest.utils.AdCache;
import cn.branonex.drivingtest.utils.AppLog;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.viewpagerindicator.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ad banner view 
 */
public class AdBannerView extends MainViewPager {
	
	/**
	 * Zone id strings for setAds; a group lists several zones whose ads appear in that order
	 * within one banner.
	 */
	public static final String ZONE_GROUP_A = "511,513,515";
	public static final String ZONE_GROUP_B = "521,523,525";
	public static final String ZONE_GROUP_C = "531,533,535";
	public static final String ZONE_GROUP_D = "541,543,545";
	public static final String ZONE_GROUP_E = "551,553,555";
	public static final String ZONE_F = "561";
	public static final String ZONE_G = "563";
	public static final String ZONE_H = "571";
	/*** 启动页 ***/
	public static final String ZONE_I = "290";
	public static final String ZONE_J = "911";
	public static final String ZONE_GROUP_K = "1018,1019,1020";
	public static final String ZONE_L = "1014";
    public static final String ZONE_M = "286";

    private boolean canScroll;

    public boolean getCanScroll() {
        return canScroll;
    }

    public void setCanscroll (boolean scroll) {
        canScroll = scroll;
    }

	public static interface OnAdClickListener{
		void onAdClick(AdItem item,int realPostion);
	}
	
	public static interface OnVisibilityChangeListener{
		void onVisibilityChanged(int visibility);
	}

    AdPagerAdapter adapter;
	OnAdClickListener clickListener;
	OnVisibilityChangeListener visibilityListener;

    protected boolean resizeEnable;
    protected float whRatio = 1.f;
	protected boolean clickable =true;

	/**
	 * Cache age limit in milliseconds passed to AdCache: 30*60*1000 = 1,800,000, or 30 minutes,
	 * unless the online config overrides it.
	 */
	long refreshPeriod = 30*60*1000l;
	/**
	 * Zones whose show URL has already been requested, so that each zone is reported at most once
	 * until refreshAds clears the set.
	 */
	Set<Integer> shownZoneIds = new HashSet<Integer>();

	long lastLoadTime;
	ObjectRequest adRequest;
	String zoneIds;
	/**
	 * Milliseconds between automatic page switches.
	 */
	int switchInterval = 5000;
	
	/**
	 * When true, detaching from the window leaves the ad request running.
	 */
	private boolean allowRequestBackground = false;
	/**
	 * Set on detach when the cancelled request had not yet delivered a response, so the next
	 * attach requests the ads again.
	 */
	private boolean requestCancelledOnDetach = false;
    private Runnable autoScrollRunnable = new AdRefreshRunnable(this);
	
	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 自定义宽高比
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        whRatio = array.getFloat(0, 1.f);
        resizeEnable = array.getBoolean(1, true);
        array.recycle();
        
        array = context.obtainStyledAttributes(attrs, R.styleable.AdBannerView);
        // This is a local variable, not the field; it is passed to setAds at the end so that the
        // request runs only after refreshPeriod has been set.
        String zoneIds = array.getString(0);
        clickable = array.getBoolean(1, true);
        array.recycle();
        
        setScrollDurationFactor(2d);
        setDownUpListener(new DownUpListener(this));

		// Starts hidden; bindAds shows the view once ads are present.
		applyVisibility(View.GONE);
        
        try {
        	// The online value is in minutes, so "10" gives 600,000 ms. A missing or non-numeric
        	// value makes parseInt throw and falls back to 30 minutes.
        	refreshPeriod = Integer.parseInt(
        		OnlineConfigAgent.getInstance().getConfigParams(
        			context, "ads_refresh_period_in_minute")) *60 * 1000l;
        } catch (Exception e) {
        	refreshPeriod = 30 * 60 * 1000l;
        }
        
        setAds(zoneIds);
	}
    
    public void startAutoScroll(){
    	// Removing first keeps at most one pending callback, so repeated calls never speed up the
    	// switching.
    	stopAutoScroll();
		postDelayed(autoScrollRunnable, switchInterval);
    }
    
    public void stopAutoScroll(){
    	removeCallbacks(autoScrollRunnable);
    }

	public AdBannerView(Context context) {
        this(context, null);
    }
	
	public void setAds(String zoneIds){
		// Null or unchanged ids are ignored, so the same ids never reload twice; a different value
		// cancels the running request before the new load.
		if(zoneIds !=null && !zoneIds.equals(this.zoneIds)){
			this.zoneIds = zoneIds;
			
			if (adRequest != null) {
				adRequest.cancel();
			}
			
			getAds();
		}
	}

	void getAds() {
		AdCache cache = AdCache.getInstance();
		// pair.first is the cached response or null, and pair.second tells whether a network load
		// is due given refreshPeriod.
		Pair<AdListResponse, Boolean> pair = cache.getCachedAds(zoneIds, refreshPeriod);
        
        boolean needNetwork = pair.second;
        CachePolicy cachePolicy = CachePolicy.CACHE_ELSE_NETWORK;
        
        // Cached ads are shown at once, and if they are still fresh no request is made.
        if (pair.first != null) {
        	bindAds(pair.first);
            
            if (!needNetwork) {
                return;
            }
        }
        
        // A refresh that is due forces NETWORK_ONLY. With nothing cached and no refresh due,
        // CACHE_ELSE_NETWORK is kept.
        cachePolicy = needNetwork ? CachePolicy.NETWORK_ONLY : cachePolicy;
		adRequest = CoachApi.getAds(zoneIds, cachePolicy, new AdLoadCallback(this, cache));
		CoachApi.addToRequestQueue(adRequest, "get ads by zoneids " + zoneIds);
	}

	void bindAds(AdListResponse data) {
		// Items follow the order of zoneIds, and only status 0 with type "img" passes; for
		// example, "511,513,515" with only 513 active yields one item.
		String[] idArr = zoneIds.split(",");
		List<AdItem> items = new ArrayList<AdItem>();
		
		if (data != null && data.getData() != null) {
			for (int i = 0; i < idArr.length; i++) {
				AdItem item = data.getData().get(idArr[i]);
				if (item != null) {
					int status = item.getStatus();
					String type = item.getType();
					if (status == 0 && "img".equals(type)) {
						items.add(item);
					}
				}
			}
		}
		
		if(items.size() == 0) {
			applyVisibility(View.GONE);
		} else {
			// Shown only if the visibility last requested through setVisibility was VISIBLE.
			if (visibility == View.VISIBLE) {
				applyVisibility(View.VISIBLE);
			}
			
			// The previous adapter is emptied and detached before the new one replaces it.
			if (adapter != null) {
				adapter.clearAds();
				setAdapter(null);
			}
			
			adapter = new AdPagerAdapter(getContext(), items);
			
			if(getVisibility() == View.VISIBLE) {
				setAdapter(adapter);
				// Starts deep inside the large count so the user can also swipe backwards; with 3
				// ads, item 3000 maps to real position 0.
				setCurrentItem(adapter.getIndicatorCount()*1000);
			
				startAutoScroll();
			}
		}
		
		// 更新启动页广告状态
		if ("290".equals(zoneIds)) {
			// Stored only when the banner's zone ids are exactly "290". It records whether that
			// zone's response has an ad with status 0, whatever its type.
			PrefsManager.getInstance().putBoolean(
				"prefs_has_start_page_ad", (data != null && data.getData() != null && 
					data.getData().get("290") != null) && data.getData().get("290").getStatus()==0);
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured once to get its width, then again with exact sizes; width 1080 and
        // ratio 2.0 give height 540, with the fraction truncated.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(resizeEnable){
            int w = getMeasuredWidth();
            int h = (int) (w / whRatio);
            super.onMeasure(
            		MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
            		MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        	);
        }
    }

    public float getWHRatio() {
        return whRatio;
    }

    public void setWHRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    public boolean isResizeEnable() {
        return resizeEnable;
    }

    public void setResizeEnable(boolean enable) {
        this.resizeEnable = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // Repeats the load that onDetachedFromWindow cancelled before it had answered.
        if (requestCancelledOnDetach && zoneIds != null) {
        	requestCancelledOnDetach = false;
        	getAds();
        }
        
        startAutoScroll();
    }
	
	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        stopAutoScroll();
        
        if (adRequest != null && !allowRequestBackground) {
        	AppLog.log("Ads", "cancel request from onDetachedFromWindow " + zoneIds);
			adRequest.cancel();
			// If a response was already delivered, the flag stays false and reattaching does not
			// reload.
			requestCancelledOnDetach = !adRequest.hasHadResponseDelivered();
		}
    }
	
	/**
	 * Visibility last requested by callers, which can differ from the real one while no ads are
	 * bound.
	 */
	int visibility = View.VISIBLE;
	
	@Override
	public void setVisibility(int visibility) {
		// Without ads the real visibility is left alone and only the requested value is recorded
		// below.
		if (adapter != null && adapter.getCount() > 0) {
			applyVisibility(visibility);
		}
		
		// Attaches the adapter when the view turns visible after bindAds built it while hidden,
		// because bindAds skips setAdapter in that case.
		if (getVisibility() == View.VISIBLE && getAdapter() == null) {
			setAdapter(adapter);
			setCurrentItem(adapter.getIndicatorCount()*1000);
			startAutoScroll();
        } 
		
		this.visibility = visibility;
	}
	
	/**
	 * Changes the real visibility and notifies the listener without touching the requested value
	 * kept in the visibility field.
	 */
	void applyVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if(visibilityListener!=null){
			visibilityListener.onVisibilityChanged(visibility);
		}
	}
	
	public void refreshAds() {
		if (adapter != null && adapter.getCount() > 0) {
			// Clearing the set lets pages instantiated afterwards report their show URLs again.
			shownZoneIds.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setAllowRequestBackground(boolean allow) {
		allowRequestBackground = allow;
	}
	
	/**
	 * Pager adapter over the filtered ads; getCount drives the looping page range, while
	 * getIndicatorCount reports the real number of ads.
	 */
	class AdPagerAdapter extends PagerAdapter implements InfinitePagerAdapter {

		private List<AdItem> ads;
		private DisplayImageOptions displayOptions;
		private SparseArray<View> viewCache = new SparseArray<View>();
		Context context;
		
		public AdPagerAdapter(Context context, List<AdItem> ads) {
			this.context = context;
			this.ads = ads;
			
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(new ColorDrawable(0xFFE9E9E9))
					.showImageForEmptyUri(new ColorDrawable(0xFFE9E9E9))
					.showImageOnFail(new ColorDrawable(0xFFE9E9E9))
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		
		@Override
		public int getCount() {
			// With two or more ads, Integer.MAX_VALUE pages make the pager appear endless, and
			// instantiateItem reduces each position modulo the ad count.
			if(ads.size()>1){
				return Integer.MAX_VALUE;
			}else if(ads.size() ==1){
				return 1;
			}else{
				return 0;
			}
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {

			if (context == null) {
				return null;
			}

			// realPosition picks the ad and index picks a cache slot; with 3 ads and an offscreen
			// limit of 1 there are 6 slots, so position 3001 uses ad 1 and slot 1.
			int realPosition = position % adapter.getIndicatorCount();
			int index = position % (adapter.getIndicatorCount() * getOffscreenPageLimit() * 2);

			View view = viewCache.get(index);
			// Each slot is built once: the image load, the click listener and the show tracking
			// all happen only when its view is first created.
			if (view == null) {
				view = View.inflate(context,R.layout.row_main_bannner, null);
				viewCache.put(index, view);

				ImageView imageView = (ImageView) view.findViewById(R.id.row_img);
				AdItem item = ads.get(realPosition);
				ImageLoader.getInstance().displayImage(item.getImgURL(), imageView, displayOptions);
				final String openURL = item.getOpenURL();
				if (!TextUtils.isEmpty(openURL)) {
					if (!"http://".equalsIgnoreCase(openURL) && clickable) {
						view.setOnClickListener(new AdItemClickListener(this, item,
								position, openURL));
					}
				}
				
				// The show URL is requested only while the banner is visible and only once per
				// zone.
				if (!shownZoneIds.contains(item.getZoneid()) && getVisibility() == View.VISIBLE) {
					// 统计广告是否显示
					String url = item.getShowURL();
					ObjectRequest adShowRequest = CoachApi.getUrl(url, (RequestParams) null, new AdShowListener(this));
					CoachApi.addToRequestQueue(adShowRequest, "show URL " + url);
					shownZoneIds.add(item.getZoneid());
				}
			}

			try {
				// A cached view may still be inside a parent, so it is detached before being added
				// again; any exception while moving it is swallowed.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				
				((MainViewPager)container).addView(view, 0);
			} catch (Exception e) {}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getIconResId(int position) {
			return R.drawable.selector_main_marquee_indicator;
		}

		@Override
		public int getIndicatorCount() {
			// Never below 1, so the modulo in instantiateItem never divides by zero.
			return ads.size()>1?ads.size():1;
		}
		
		/**
		 * bindAds calls this on the old adapter. It drops the context, so instantiateItem on this
		 * adapter returns null from then on.
		 */
		public void clearAds() {
			context = null;
			displayOptions = null;
			ads.clear();
		}
	}

	public void setmOnClickAdListener(OnAdClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		this.visibilityListener = listener;
	}
	
}
