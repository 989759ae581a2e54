/*
 * Lists a car series' models grouped by model year, with one tab per year in a horizontal scroller
 * above the list. initData reads the series id and name, computes pixel sizes and requests the
 * sub-car list. showCarsByYear then groups the results, sorts the year names, builds the tab row
 * with a sliding indicator and shows the first year's cars. updateTabSelection moves the selection
 * and the indicator to selectedYearIndex, which must be set before it is called.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.yiche.SubCarAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList.CarInfoSubModel;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.DisplayOptionsUtils;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.bbs.PageAlertView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubCarListActivity extends BbsBaseActivity{

	public static final String EXTRA_SERIAL_NAME = "serialname";
	
	public static final String EXTRA_SERIAL_ID = "serialid";

	private String serialName, serialId;
	
	private DisplayImageOptions imageOptions;

	PageAlertView alertView;

	View loadingView;
	
	ListView carListView;

	private View tabIndicatorView;
	
	SubCarAdapter carListAdapter;

	private HorizontalScrollView yearScrollView;
	
	int selectedYearIndex;
	
	/**
	 * density starts at 1 dp and is turned into pixels in initData, so a padding of 10 * density
	 * is 10 dp.
	 */
	private int tabWidth, density = 1;
	
	int tabIndex;
	
	List<TextView> yearTabViews = new ArrayList<TextView>();
	
	Map<String, List<CarInfoSubModel>> carsByYear = 
		new HashMap<String, List<CarInfoSubModel>>();

	List<String> yearNames = new ArrayList<String>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_carinfo;
	}

	@Override
	protected void initData() {
		serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
		serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);
		
		imageOptions = DisplayOptionsUtils.getDefaultOptions();
		density = DensityUtils.dipToPx(this, density);
		
		initTitleBar();
		findViews();

		// Four tabs share the screen width after three 1-pixel separators. On a 1080-pixel screen,
		// (1080 - 3) / 4 = 269 pixels each.
		tabWidth = (this.getWindowManager().getDefaultDisplay().getWidth() - 3) / 4;
		
		loadingView.setVisibility(View.VISIBLE);
		loadCarList();
	}
	
	private void findViews() {
		alertView = (PageAlertView) findViewById(R.id.alert);
		loadingView = findViewById(R.id.loading_view);
		carListView = (ListView) findViewById(R.id.car_listView);
		carListAdapter = new SubCarAdapter(this);
		carListView.setAdapter(carListAdapter);
		carListView.setOnItemClickListener(new CarItemClickListener(this));
		
		yearScrollView = (HorizontalScrollView) findViewById(R.id.carinfo_year_scrollView);
	}
	
	private void initTitleBar() {
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new SubCarBackListener(this));
		getTitleLayout().setTitle(serialName);
	}
	
	private void loadCarList() {
		ApiClient.getSubCarList(this, serialId, new CarListCallback(this));
	}
	
	private void showCarsByYear(List<CarInfoSubModel> carList) {
		// Group the cars by model year
		for(int i = 0;i < carList.size();i++)
		{
			if(carsByYear.containsKey(carList.get(i).getCar_YearType()))
			{
				carsByYear.get(carList.get(i).getCar_YearType()).add(carList.get(i));
			}
			else
			{
				List<CarInfoSubModel> cl = new ArrayList<CarInfoSubModel>();
				cl.add(carList.get(i));
				carsByYear.put(carList.get(i).getCar_YearType(), cl);
			}
		}
		// HashMap keys come out in no set order. Sorting the year names with YearNameComparator
		// fixes the tab order and decides which year opens first.
		Set<String> yearKeys = carsByYear.keySet();
		if ( yearKeys != null )
		{
			yearNames.addAll(yearKeys);
		}

		Collections.sort(yearNames, new YearNameComparator(this));
		
		RelativeLayout yearTabLayout = new RelativeLayout(this);
		yearTabLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout yearTabLayout2 = new LinearLayout(this);
		yearTabLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		yearTabLayout2.setOrientation(LinearLayout.HORIZONTAL);

		// The id lets the indicator align to the bottom of the tab row inside the RelativeLayout.
		yearTabLayout2.setId(R.id.topTitleLayout);
		yearTabLayout.addView(yearTabLayout2);
		
		tabIndicatorView = new View(this);
		RelativeLayout.LayoutParams indicatorLP = 
			new RelativeLayout.LayoutParams(tabWidth + 1, 2);
		indicatorLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.topTitleLayout);
		tabIndicatorView.setLayoutParams(indicatorLP);
		tabIndicatorView.setBackgroundColor(0xff09b7d1);
		// The tag holds the index of the tab the indicator sits under, starting at the first tab.
		tabIndicatorView.setTag(Integer.valueOf(0));
		yearTabLayout.addView(tabIndicatorView);
		
		for ( int i = 0; i < yearNames.size(); i++ )
		{
			TextView tab = new TextView(this);
			LinearLayout.LayoutParams tabLP = new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
			tab.setLayoutParams(tabLP);
			tab.setClickable(true);
			tab.setBackgroundColor(0xffe7e7e7);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(10 * density, 10 * density, 10 * density, 10 * density);
			tab.setTextColor(0xff333333);
			tab.setText(yearNames.get(i) + "款");
			yearTabLayout2.addView(tab);
			yearTabViews.add(tab);

			View sep = new View(this);
			sep.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
			sep.setBackgroundColor(0xffc0c0c0);
			yearTabLayout2.addView(sep);

			tabIndex = i;
			tab.setOnClickListener(new YearTabClickListener(this, tab));
		}
		yearScrollView.addView(yearTabLayout);
		
		// With an empty car list no tabs exist, and get(0) throws IndexOutOfBoundsException.
		yearTabViews.get(0).setSelected(true);
		yearTabViews.get(0).setTextColor(0xff0983b6);
		carListAdapter.setData(carsByYear.get(yearNames.get(0)));
		carListAdapter.notifyDataSetChanged();
		carListView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
	}

	final void updateTabSelection() {
		// The previous index is read from the indicator's tag, not from a separate field.
		Integer oldSelected = (Integer) tabIndicatorView.getTag();
		
		for(int i = 0;i < yearTabViews.size();i++) {
			yearTabViews.get(i).setSelected(false);
		}
		yearTabViews.get(selectedYearIndex).setSelected(true);
		
		// Slide the indicator from the previously selected tab to the new one
		if (oldSelected != null) {
			if (selectedYearIndex != oldSelected.intValue()) {
				int indicatorWidth = this.tabIndicatorView.getWidth();
				// TranslateAnimation offsets are relative to the indicator's layout position,
				// which stays at the first tab, so both ends are the index times the width. With a
				// 270-pixel indicator, moving from tab 0 to tab 2 slides from 0 to 540.
				// setFillAfter keeps it there because the view itself never moves.
				float start = oldSelected.intValue() * indicatorWidth;
				float end = selectedYearIndex * indicatorWidth;

				TranslateAnimation trans = new TranslateAnimation(start, end, 0.0F, 0.0F);
				trans.setFillAfter(true);
				trans.setDuration(300L);

				this.tabIndicatorView.startAnimation(trans);
			}
		}
		
		// Recording the new index makes the next animation start from here. Tapping the already
		// selected tab skips the animation and changes nothing visible.
		tabIndicatorView.setTag(Integer.valueOf(selectedYearIndex));
	}
}
