/*
 * Lists sparring partners as a variant of the coach list. loadData fetches the list through
 * Retrofit, binds it and shows or hides the sorter strip based on the response, while
 * filter-change and POI-change broadcasts reset to page 1 and refresh. A campaign banner from the
 * city info is sized from its image name and hidden outside its start/end window. Item exposure
 * goes through the shared ExposureTracker singleton: listed positions become converted cids, and
 * collected exposures are reported under one event key as the page is shown, hidden or deselected.
 */
package cn.branonex.drivingtest.ui.signup;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SparringListData;
import cn.branonex.drivingtest.model.apply.CoachActivity;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.wrap.CityInfoWrapper;
import cn.branonex.business.activity.CLBaseMainActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.utils.CidUtils;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ExposureTracker;
import cn.branonex.drivingtest.utils.ExposureUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindSparringFragment extends FindCoachFragment {
	
	public static final int SPARRING_TYPE = 3;

	/**
	 * Factory with an empty argument bundle; nothing in this class reads arguments back.
	 */
	public static FindSparringFragment newInstance() {
		Bundle args = new Bundle();
		FindSparringFragment fragment = new FindSparringFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CoachItemBinder createAdapter() {
		return new CoachItemBinder(getActivity(), true, false);
	}

	@Override
	public void loadData() {
		// The loading placeholder appears only while hasLoadedData is false, so later refreshes
		// keep the current list on screen.
		if (!hasLoadedData) {
			showNoDataLoading();
		}
		loadSucceeded = false;
		ApiClient.getInstance().getSparringList().enqueue(new Callback<ApiResponse<SparringListData>>() {
			@Override
			public void onResponse(Call<ApiResponse<SparringListData>> call, Response<ApiResponse<SparringListData>> response) {
				// Any HTTP response counts as a finished load, even a non-success code; only
				// onFailure resets loadSucceeded.
				loadSucceeded = true;
				// Returns early if the fragment was detached while the request ran, because
				// getString and the views need an attached fragment.
				if (getActivity() == null || getView() == null) {
					return;
				}
				if (response != null && response.body() != null && response.body().getData() != null) {
					// Code 1 is success; any other code shows the server message as a toast, and
					// only when it is non-empty.
					if (response.body().getCode() == 1) {
						try {
							bindListData(response.body().getData());
							// The sorter strip shows only when the server sends at least one
							// sorter; a null or empty list hides it.
							if (response.body().getData().getSorterList() !=null && response.body().getData().getSorterList().size() > 0) {
								sorterContainView.setVisibility(View.VISIBLE);
								sorterContainView.populateItems(
										response.body().getData().getSorterList(), sorterSelection, sorterAnchor, getSorterListener()
								);
							} else {
								sorterContainView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (!TextUtils.isEmpty(response.body().getMessage())) ToastUtils2.show(response.body().getMessage());
					}
				} else {
					// A missing body falls back to the generic error string, while a body with
					// null data shows its own message.
					ToastUtils2.show(response == null || response.body() == null ? getString(R.string.getdata_error) : response.body().getMessage());
				}
				setRefreshComplete();
			}

			@Override
			public void onFailure(Call<ApiResponse<SparringListData>> call, Throwable t) {
				loadSucceeded = false;
				if (getActivity() == null || getView() == null) {
					return;
				}
				setRefreshComplete();
			}
		});
	}

	/**
	 * Registers the two actions that doReceive handles below.
	 */
	@Override
	protected boolean registerReceiver(IntentFilter filter) {
		filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_PL_COACH_FILTER_CHANGED");
		filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED");
		return true;
	}

	/**
	 * Campaign taken from the city info; it is null when the city has none, which
	 * updateActivityBanner treats as hide.
	 */
	private CoachActivity activityInfo;

	@Override
	public void updateActivityBanner() {
		long currentTimeSec = System.currentTimeMillis() / 1000;
		// Times are compared in epoch seconds; this method only hides the banner (no campaign, or
		// now before start_time or after end_time) and never shows it.
		if( activityInfo == null || currentTimeSec < activityInfo.start_time || currentTimeSec > activityInfo.end_time){
			if(activityBanner != null){
				activityBanner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stays true until the first scheduleDelayedRefresh call, so the delayed exposure pass is
	 * posted once per fragment instance.
	 */
	private boolean firstShow = true;
	@Override
	protected void scheduleDelayedRefresh() {
		if(firstShow){
			firstShow = false;
			// After 1000 ms, message 103 reaches handleMessage, which runs calculateExposure.
			mHandler.sendEmptyMessageDelayed(103, 1000);
		}
	}

	@Override
	protected void onUserVisibleChanged(boolean isVisibleToUser) {
		// Becoming visible while resumed starts a fresh exposure window and measures rows;
		// becoming invisible reports what was collected.
		if (isVisibleToUser && isResumed()) {
			ExposureTracker.getInstance().reset();
			ExposureTracker.getInstance().calculateExposure();
		}else if(!isVisibleToUser){
			ExposureTracker.getInstance().report("752_peilian_list_show",true);
		}
	}

	@Override
	protected void doReceive(Intent intent) {
		if (intent != null) {
			// A filter change first applies the filters carried by the intent, then reloads from
			// page 1; a POI change reloads only when a cached POI exists and the content layout is
			// built.
			if (!"cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED".equals(intent.getAction())) {
				if ("cn.branonex.drivingtest.ACTION_APPLY_PL_COACH_FILTER_CHANGED".equals(intent.getAction())) {
					applySelectedFilters(intent);
					pageIndex = 1;
					isRefresh = true;
					refreshList();
				}
			} else {
				// The POI is read from DataCache under "poi"; the broadcast itself carries nothing
				// used here.
				poiItem = (PoiItem) DataCache.getInstance().get("poi");
				if (poiItem != null && contentLayout != null) {
					pageIndex = 1;
					isRefresh = true;
					refreshList();
				}
			}
		}
		// The parent still receives every intent, including both actions handled above.
		super.doReceive(intent);
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			// Only the delayed message from scheduleDelayedRefresh is handled here; every code
			// still passes to the parent.
			case 103:{
				ExposureTracker.getInstance().calculateExposure();
				break;
			}
		}
		return super.handleMessage(msg);
	}

	@Override
	public String getPageId() {
		return "310";
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// Each position the list reports as exposed is handed to trackItemExposure.
		ExposureTracker.getInstance().attach(listView, new ExposureUtils.ExposureListener() {
			@Override
			public void onItemExposed(int position) {
				Log.d("devuser_positon_peilian", String.valueOf(position));
				trackItemExposure(position);
			}
		});

	}
	
	@Override
	public String getSourceId() {
		return "1";
	}

	@Override
	public int getType() {
		return SPARRING_TYPE;
	}
	
	@Override
	public boolean supportsSorting() {
		return false;
	}

	@Override
	public void onCityInfoLoaded(CityInfoWrapper result) {
		// Does nothing until the root view exists.
		if(rootView == null) return;
			if (result != null && result.getData().coach_pl_activity != null && activityBanner != null) {
			activityInfo = result.getData().coach_pl_activity;
			String pic = activityInfo.pic;
			final String url = activityInfo.url;
			// The banner is set up only inside the campaign window and when the image name has an
			// underscore, which the size parse needs; otherwise it is hidden.
			if (System.currentTimeMillis() / 1000 < activityInfo.end_time && System.currentTimeMillis() / 1000 > activityInfo.start_time && !TextUtils.isEmpty(pic) && pic.contains("_")) {
				// The image name ends with "_width_height.ext"
				String[] split = pic.split("_");
				if (split.length > 2) {
					String widthText = split[split.length - 2];
					// Example: "banner_750_200.jpg" splits into three parts, giving width "750"
					// and, after stripping the extension, height "200".
					String heightText = split[split.length - 1].replace(".jpg", "").replace(".png", "").replace(".gif", "");
					int width = Integer.parseInt(widthText);
					int height = Integer.parseInt(heightText);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityBanner.getLayoutParams();
					if (layoutParams != null) {
						// Pixel counts from the name are halved and used as dp, so 750x200 becomes
						// 375x100 dp.
						layoutParams.width = DensityUtils.dp2px(getContext(), width / 2);
						layoutParams.height = DensityUtils.dp2px(getContext(), height / 2);
						activityBanner.setScaleType(ImageView.ScaleType.FIT_XY);
						activityBanner.setLayoutParams(layoutParams);
					}
				}

				// Loads the image while bypassing Glide's memory cache.
				Glide.with(getContext()).load(pic).skipMemoryCache(true).into(activityBanner); 
				if(!TextUtils.isEmpty(url)){
					activityBanner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The window is checked again at click time because the banner can
							// stay on screen past end_time; an expired click shows a toast and
							// hides the banner.
							if (System.currentTimeMillis() / 1000 < activityInfo.end_time && System.currentTimeMillis() / 1000 > activityInfo.start_time) {
								Intent intent = new Intent(getActivity(), WebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} else {
								ToastUtils2.show("活动已失效");
								activityBanner.setVisibility(View.GONE);
							}
						}
					});
				}
			} else {
				activityBanner.setVisibility(View.GONE);
			}
		}
		// When the city has no campaign, activityInfo is set to null and the banner is hidden, so
		// later updateActivityBanner calls keep it hidden.
		if (result != null && result.getData() != null && result.getData().coach_pl_activity == null) {
			activityInfo = result.getData().coach_pl_activity;
			if (activityBanner != null) {
				activityBanner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFragmentShow() {
		// Acts only when this fragment is the visible one and the host, cast to
		// CLBaseMainActivity, is at position 0; it reports pending exposures, then resets.
		if(getUserVisibleHint()){
			if(getActivity() != null) {
				if(((CLBaseMainActivity) getActivity()).getCurrentPosition() == 0){
					ExposureTracker.getInstance().report("752_peilian_list_show",true);
					ExposureTracker.getInstance().reset();
				}
			}
		}
	}

	@Override
	protected void onFragmentHide() {
		// Same guard as onFragmentShow, but it recalculates exposure instead of reporting.
		if(getUserVisibleHint()){
			if(getActivity() != null) {
				if(((CLBaseMainActivity) getActivity()).getCurrentPosition() == 0){
					ExposureTracker.getInstance().calculateExposure();
				}
			}
		}
	}

	@Override
	protected void trackItemExposure(int pos) {
		try {
			// Rows whose class is named Foot or FindSchoolNoMore are skipped; every other row is
			// cast to InfolistEntity and its converted report_cid is recorded. Any exception, such
			// as a bad position or an unexpected type, is only logged.
			String simpleName = getListAdapter().getItem(pos).getClass().getSimpleName();
			if (simpleName.equals("Foot") || simpleName.equals("FindSchoolNoMore")) {
			} else {
				SuperJsonCoachInfo.InfolistEntity item = (SuperJsonCoachInfo.InfolistEntity) getListAdapter().getItem(pos);
				String cid = CidUtils.convert(item.report_cid);
				ExposureTracker.getInstance().addExposure(cid, "752_peilian_list_show");
			}
		} catch (Exception e) {
			Log.d("devuser",""+e.getMessage());
		}

	}
}
