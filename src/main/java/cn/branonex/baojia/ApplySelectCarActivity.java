/*
 * Lets the user choose one car of a series for a loan application: it loads the series' cars,
 * splits them by model year into tabs, and lists the chosen year's cars; tapping a car opens
 * ApplyForLoanActivity with its id. onCreate builds the views and calls loadData;
 * ApplyCarListCallback sorts the cars newest year first, keeps the first car's image, builds the
 * tabs, then sets loaded and calls refreshCarList, which hides the loading view on success and on
 * failure alike. A tab click stores selectedTab, slides a blue indicator under the tab and swaps
 * the adapter's data. The static nested classes reach this state through package-visible fields of
 * the activity they hold.
 */
package cn.branonex.baojia;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.adapter.CarListAdapter;
import cn.branonex.baojia.api.CarApi;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.baojia.widget.PageAlertView;
import java.util.Comparator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplySelectCarActivity extends BaseActivity {

	/**
	 * 车系id
	 */
	public static final String EXTRA_SERIAL_ID = "serialid";

	/**
	 * 车系id
	 */
	long serialId;
	private ListView listView;
	CarListAdapter adapter;
	private View loadingView;
	private HorizontalScrollView yearScrollView;
	private View indicator;
	private PageAlertView alertView;
	/**
	 * Becomes pixels per dip in onCreate and scales the tab padding.
	 */
	private int density = 1;

	List<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Maps each model-year string to its cars; yearKeys holds the keys sorted newest first, and
	 * tab j shows yearKeys.get(j).
	 */
	Map<String, List<JsonCarInfoList.CarInfoSubModel>> yearCars = new HashMap<String, List<JsonCarInfoList.CarInfoSubModel>>();
	List<String> yearKeys = new ArrayList<String>();
	private int itemWidth;
	/**
	 * Ends as the index of the last tab built.
	 */
	int tabIndex;
	int selectedTab = 0;
	/**
	 * Image of the first car after sorting, passed to the adapter for every year's list.
	 */
	String carImage;

	/**
	 * Set by the callback on both response and failure so refreshCarList can proceed.
	 */
	boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		serialId = (getIntent().getLongExtra(EXTRA_SERIAL_ID, 0));
		setContentView(ResIds.LayoutIds.activity_carinfo_baojia);
		setSupportActionBar((Toolbar) findViewById(ResIds.ViewIds.bj_abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(ResIds.DrawableIds.navigationbar_btn_back);
		setTitle(null);
		com.umeng.analytics.MobclickAgent.onEvent(this, "YicheCarDetail");
		density = DensityUtils.dipIntToPx(this, density);
		initViews();

		// Four tabs fit the screen once three 1-pixel dividers are removed; 1080 px gives 269 px
		// per tab. buildYearTabs uses this for tab and indicator widths.
		itemWidth = (getWindowManager().getDefaultDisplay().getWidth()
				- 3) / 4;// 分隔线1*3
		loadingView.setVisibility(View.VISIBLE);
		loadData();
	}

	private void initViews() {
		alertView = findViewById(ResIds.ViewIds.alert);
		loadingView = findViewById(ResIds.ViewIds.loading_view);
		listView = findViewById(ResIds.ViewIds.car_listView);
		adapter = new CarListAdapter(ApplySelectCarActivity.this);
		// The list here only picks a car, so the per-row buttons are turned off.
		adapter.setShowButtons(false);
		adapter.setOnCarClickListener(new ApplyCarItemClickListener(this));
		listView.setAdapter(adapter);
		yearScrollView = findViewById(ResIds.ViewIds.carinfo_year_scrollView);
	}

	final void refreshCarList() {
		if (!loaded) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		// The offline alert shows only when no cars arrived; a loaded list starts on the first,
		// newest year.
		if (yearCars.size() == 0 && !cn.branonex.drivingtest.utils.NetworkUtils.isNetworkAvailable(this)) {
			alertView.show("网络异常", ResIds.DrawableIds.alert_wifi_baojia);
		} else if (yearCars.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			adapter.setData(yearCars.get(yearKeys.get(0)), "",
					String.valueOf(serialId), "", carImage, "");
			adapter.notifyDataSetChanged();
		}
	}

	private void loadData() {
		CarApi.getSubCarList(this, serialId + "", new ApplyCarListCallback(this));
	}

	private void sortCars(List<JsonCarInfoList.CarInfoSubModel> cars) {
		Collections.sort(cars, new YearComparator(this));
	}

	private void buildYearTabs(List<JsonCarInfoList.CarInfoSubModel> product_Cars) {
		// 按年代分离车型
		for (int i = 0; i < product_Cars.size(); i++) {
			if (yearCars.containsKey(product_Cars.get(i).getCar_YearType())) {
				yearCars.get(product_Cars.get(i).getCar_YearType()).add(
						product_Cars.get(i));
			} else {
				ArrayList<JsonCarInfoList.CarInfoSubModel> list = new ArrayList<JsonCarInfoList.CarInfoSubModel>();
				list.add(product_Cars.get(i));
				yearCars.put(product_Cars.get(i).getCar_YearType(), list);
			}
		}
		Set<String> keys = yearCars.keySet();
		if (keys != null) {
			yearKeys.addAll(keys);
		}
		// Keys are ordered newest first, matching the order of the sorted cars.
		Collections.sort(yearKeys, new ApplyYearKeyComparator(this));

		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout ll = new LinearLayout(this);// 年代列表
		ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setId(ResIds.ViewIds.topTitleLayout);
		ll.setBackgroundColor(Color.WHITE);
		layout.addView(ll);

		// The indicator is itemWidth + 1 wide to cover a tab plus its divider, 2 px tall, and
		// aligned to the bottom of the tab row; its tag records the tab index it sits under,
		// starting at 0.
		indicator = new View(this);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				itemWidth + 1, 2);// 分隔线1px
		indicatorParams.addRule(RelativeLayout.ALIGN_BOTTOM, ResIds.ViewIds.topTitleLayout);
		indicator.setLayoutParams(indicatorParams);
		indicator.setBackgroundColor(getResources().getColor(ResIds.ColorIds.bj_blue));
		indicator.setTag(0);
		layout.addView(indicator);

		for (int j = 0; j < yearKeys.size(); j++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT));
			tv.setClickable(true);
			tv.setBackgroundColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10 * density, 10 * density, 10 * density,
					10 * density);
			tv.setTextColor(getResources().getColor(ResIds.ColorIds.bj_dark_light));
			tv.setText(yearKeys.get(j) + "款");
			ll.addView(tv);
			tabViews.add(tv);

			View dv = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					1, LayoutParams.MATCH_PARENT);
			params.bottomMargin = DensityUtils.dipToPx(this, 5.0F);
			params.topMargin = DensityUtils.dipToPx(this, 5.0F);
			dv.setLayoutParams(params);
			dv.setBackgroundColor(getResources().getColor(ResIds.ColorIds.bj_divider));
			ll.addView(dv);
			tabIndex = j;
			tv.setOnClickListener(new ApplyYearTabClickListener(this, tv));
		}
		yearScrollView.addView(layout);

		tabViews.get(0).setSelected(true);
		// The first, newest year starts selected and colored blue, matching the list
		// refreshCarList shows.
		tabViews.get(0).setTextColor(getResources().getColor(ResIds.ColorIds.bj_blue));
	}

	final void updateTabSelection() {
		// The tag holds the tab the indicator was last moved to.
		Integer oldTag = (Integer) indicator.getTag();
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(false);

		}
		tabViews.get(selectedTab).setSelected(true);
		if (oldTag != null) {
			// Tapping the tab already selected leaves the indicator where it is.
			if (selectedTab == oldTag.intValue()) {
				return;
			}
			// TranslateAnimation offsets are relative to the indicator's layout position, which
			// stays at the first tab, so each tab's offset is its index times the width; moving
			// from tab 0 to tab 2 with a 270 px indicator animates from 0 to 540 px.
			int indicatorWidth = indicator.getWidth();
			float from = indicatorWidth * oldTag.intValue();
			float to = indicatorWidth * selectedTab;
			TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
			// Fill-after keeps the indicator at the end offset, because its layout position never
			// changes.
			anim.setFillAfter(true);
			anim.setDuration(300);
			indicator.startAnimation(anim);
		}
		// Stored after the animation starts so the next tap animates from this tab.
		indicator.setTag(selectedTab);
	}

	/** The series' cars arrive: sorted and split into model-year tabs, then listed. */
	static class ApplyCarListCallback implements Callback<JsonCarInfoList> {
		private final ApplySelectCarActivity activity;

		ApplyCarListCallback(ApplySelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<JsonCarInfoList> call, Response<JsonCarInfoList> response) {
			JsonCarInfoList body = response.body();
			// A response without a body is handled like an empty car list.
			List<JsonCarInfoList.CarInfoSubModel> cars = body == null ? null : body.getData();
			// A series without cars builds no tabs (the first tab would not exist).
			if (cars != null && !cars.isEmpty()) {
				activity.sortCars(cars);
				// The image comes from the first car after sorting, so from the newest year.
				activity.carImage = cars.get(0).getCarImg();
				activity.buildYearTabs(cars);
			}
			activity.loaded = true;
			activity.refreshCarList();
		}

		@Override
		public void onFailure(Call<JsonCarInfoList> call, Throwable t) {
			activity.loaded = true;
			activity.refreshCarList();
		}
	}

	/** The picked car's loan application opens. */
	static class ApplyCarItemClickListener implements CarListAdapter.OnCarClickListener {
		private final ApplySelectCarActivity activity;

		ApplyCarItemClickListener(ApplySelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCarClick(JsonCarInfoList.CarInfoSubModel car) {
			ApplyForLoanActivity.start(activity, car.getCar_ID(), null, null);
		}
	}

	/** Newest model year first, so each year's cars are gathered in that order. */
	static class YearComparator implements Comparator<JsonCarInfoList.CarInfoSubModel> {
		YearComparator(ApplySelectCarActivity activity) {
		}

		@Override
		public int compare(JsonCarInfoList.CarInfoSubModel lhs, JsonCarInfoList.CarInfoSubModel rhs) {
			// String.valueOf turns a missing year into "null" instead of throwing; years compare
			// as strings in reverse, so "2024" sorts before "2023".
			return String.valueOf(rhs.getCar_YearType()).compareTo(String.valueOf(lhs.getCar_YearType()));
		}
	}

	/** Newest model year first: "2024" before "2023". */
	static class ApplyYearKeyComparator implements Comparator<String> {
		ApplyYearKeyComparator(ApplySelectCarActivity activity) {
		}

		@Override
		public int compare(String lhs, String rhs) {
			// Reverse string order matches newest-first order for four-digit years.
			return rhs.compareTo(lhs);
		}
	}

	/** Shows the tapped model year's cars and moves the indicator under its tab. */
	static class ApplyYearTabClickListener implements View.OnClickListener {
		private final ApplySelectCarActivity activity;
		private final TextView tab;

		ApplyYearTabClickListener(ApplySelectCarActivity activity, TextView tab) {
			this.activity = activity;
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			// The tab's position in tabViews is its index into yearKeys as well.
			activity.selectedTab = activity.tabViews.indexOf(tab);
			activity.updateTabSelection();
			for (TextView view : activity.tabViews) {
				view.setTextColor(activity.getResources().getColor(
						view == tab ? ResIds.ColorIds.bj_blue : ResIds.ColorIds.bj_dark_light));
			}
			// The adapter receives the tapped year's cars with the same serial id and image as the
			// first load.
			activity.adapter.setData(activity.yearCars.get(activity.yearKeys.get(activity.selectedTab)), "",
					String.valueOf(activity.serialId), "", activity.carImage, "");
		}
	}
}
