/*
 * Shows one car series: a header with its facts, first picture and picture count, and below it the
 * series' cars split into model-year tabs. initData starts three requests at once. The series and
 * year callbacks each set a flag and call showContentIfReady, which hides the loading view only
 * once both have answered, in either order. The picture request updates the header on its own and
 * does not hold back the content. A tapped year tab swaps the adapter's cars and slides an
 * indicator under that tab.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.baojia.adapter.CarInfoAdapter;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.drivingtest.model.yiche.detail.CarDetail;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.prefs.GuidePrefs;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.baojia.utils.ImageOptions;
import cn.branonex.baojia.widget.PageAlertView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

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

public class CarInfoActivity extends BbsBaseActivity {
    public static final String EXTRA_SERIAL_ID = "serialid";
    public static final String EXTRA_CAR_IMG = "carimg";
    DisplayImageOptions imageOptions;
    /**
     * 车辆详情
     */
    CarDetail carDetail;
    /**
     * Starts as 1 dp and is turned into pixels in initData. It then serves as the multiplier for
     * tab padding.
     */
    private int density = 1;
    List<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Cars grouped by their Car_YearType string. Each group keeps the price order that
     * sortCarInfos gave the whole list.
     */
    Map<String, List<JsonCarInfoList.CarInfoSubModel>> carInfosByYear = new HashMap<String, List
            <JsonCarInfoList.CarInfoSubModel>>();
    /**
     * Year keys, newest first. Index i here matches tab i in tabViews.
     */
    List<String> yearTypes = new ArrayList<String>();
    /**
     * Index of the chosen tab in tabViews and yearTypes. It starts on the first tab.
     */
    int selectedTab = 0;
    int lastTabIndex;
    PopupWindow tipPopup;
    long serialId;
    String serialName;
    String serialTitle;
    private String carImageUrl;
    private ListView carListView;
    private HorizontalScrollView yearScrollView;
    private View loadingView;
    CarInfoAdapter carAdapter;
    private View tabIndicator;
    private int itemWidth;
    private Button depreciateButton;
    private View headerView;
    private PageAlertView alertView;
    View imgLayout;
    View imgDescLayout;
    ImageView carImageView;
    TextView imgCountView;
    TextView carNameView;
    TextView countryView;
    TextView typeView;
    TextView displacementView;
    /**
     * Set by the series and year callbacks on both success and failure. Content is shown once both
     * are true.
     */
    boolean carInfoLoaded;
    boolean yearsLoaded;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_carinfo;
    }

    @Override
    protected void initData() {
        MobclickAgent.onEvent(CarInfoActivity.this, "YicheCarDetail");
        // A missing serial id becomes 0.
        serialId = getIntent().getLongExtra(EXTRA_SERIAL_ID, 0);
        carImageUrl = getIntent().getStringExtra(EXTRA_CAR_IMG);
        imageOptions = ImageOptions.getDefaultOptions();
        // Converts 1 dp into pixels, for example 3 on a screen of density 3.
        density = DensityUtils.dipToPx(CarInfoActivity.this, density);
        initTitleBar();
        initContentViews();
        // Tab width is a quarter of the screen after taking 3 px off for dividers, so four tabs
        // fit. For example, 1080 px gives (1080 - 3) / 4 = 269. It is set here, before any
        // callback can call bindYearTabs.
        itemWidth = (getWindowManager().getDefaultDisplay().getWidth() - 3) / 4;
        loadingView.setVisibility(View.VISIBLE);
        loadYearList();
        loadCarImages();
        loadSerialDetail();
    }

    /**
     * 车系信息请求
     */
    private void loadSerialDetail() {
        // The series id is sent as a decimal string, with null as the second argument.
        ApiClient.requestSerialInfo("" + serialId, null, new SerialInfoCallback(CarInfoActivity.this));
    }


    private void initContentViews() {
        alertView = findViewById(R.id.alert);
        loadingView = findViewById(R.id.loading_view);
        carListView = findViewById(R.id.car_listView);
        headerView = LayoutInflater.from(CarInfoActivity.this).inflate(R.layout
                .include_carinfo_headview, null);
        imgLayout = headerView.findViewById(R.id.img_layout);
        imgDescLayout = headerView.findViewById(R.id.img_desc_layout);
        imgCountView = headerView.findViewById(R.id.imgs_count);
        carImageView = headerView.findViewById(R.id.car_img);
        carNameView = headerView.findViewById(R.id.car_name);
        countryView = headerView.findViewById(R.id.car_country);
        typeView = headerView.findViewById(R.id.car_type);
        displacementView = headerView.findViewById(R.id.car_displacement);
        depreciateButton = headerView.findViewById(R.id.depreciate_btn);
        depreciateButton.setOnClickListener(new DepreciateClickListener(CarInfoActivity.this));
        // The header is added as not selectable, so it never acts as a list item.
        carListView.addHeaderView(headerView, null, false);
        carAdapter = new CarInfoAdapter(CarInfoActivity.this);
        carListView.setAdapter(carAdapter);
        yearScrollView = findViewById(R.id.carinfo_year_scrollView);
        // The tip popup is built once here and shown later by ShowContentRunnable.
        tipPopup = createTipWindow("车型全方位深度解析\n让你更了解它！");
    }

    private PopupWindow createTipWindow(String text) {
        TextView contentView = new TextView(CarInfoActivity.this);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentView.setText(text);
        contentView.setBackgroundResource(R.drawable.yiche_popup_window_up);
        // Passing true makes the popup focusable. Outside touches are enabled, and the empty
        // bitmap background lets a tap outside the popup dismiss it, which older platform versions
        // require.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        return window;
    }

    private void initTitleBar() {
        getTitleBar().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back,
                new CarInfoBackClickListener(CarInfoActivity.this));
    }

    private void loadYearList() {
        ApiClient.requestCarYearList(serialId, new CarYearCallback(CarInfoActivity.this));
    }

    /**
     * Called after each of the two callbacks and does nothing until both flags are set. The
     * network alert appears only when no detail and no cars arrived and the device is offline;
     * otherwise the list is shown even if empty. When the guide is due, the tip follows 800 ms
     * later.
     */
    final void showContentIfReady() {
        if (carInfoLoaded && yearsLoaded) {
            loadingView.setVisibility(View.GONE);
            if (carDetail == null && carInfosByYear.size() == 0 && !NetworkUtils
                    .isNetworkAvailable(CarInfoActivity.this)) {
                alertView.showAlert("网络异常", R.drawable.alert_wifi);
            } else {
                carListView.setVisibility(View.VISIBLE);
            }
            if (GuidePrefs.shouldShowGuide(CarInfoActivity.this)) {
                new Handler().postDelayed(new ShowContentRunnable(CarInfoActivity.this), 800);
            }
        }
    }


    /**
     * 车辆图片请求
     */
    private void loadCarImages() {
        ApiClient.requestCarImages(CarInfoActivity.this, "" + serialId, new CarImagesCallback
                (CarInfoActivity.this));
    }

    /**
     * Sorts by minimum price before grouping. Collections.sort is stable and grouping keeps
     * insertion order, so each year's cars end up cheapest first.
     */
    private void sortCarInfos(List<JsonCarInfoList.CarInfoSubModel> carInfos) {
        Collections.sort(carInfos, new CarInfoSubComparator(CarInfoActivity.this));
    }

    /**
     * Groups the cars by year, builds a row of tabs with a 1 px divider after each, and lays an
     * indicator under the row. It then selects tab 0 and shows its cars. It reads tabViews.get(0),
     * so it needs at least one car. It appends to carInfosByYear, yearTypes and tabViews without
     * clearing them.
     */
    final void bindYearTabs(List<JsonCarInfoList.CarInfoSubModel> carInfos) {
        for (int i = 0; i < carInfos.size(); i++) {
            if (carInfosByYear.containsKey(carInfos.get(i).getCar_YearType())) {
                carInfosByYear.get(carInfos.get(i).getCar_YearType()).add(carInfos.get(i));
            } else {
                List<JsonCarInfoList.CarInfoSubModel> subList = new ArrayList<JsonCarInfoList
                        .CarInfoSubModel>();
                subList.add(carInfos.get(i));
                carInfosByYear.put(carInfos.get(i).getCar_YearType(), subList);
            }
        }
        Set<String> yearKeys = carInfosByYear.keySet();
        if (yearKeys != null) {
            yearTypes.addAll(yearKeys);
        }
        Collections.sort(yearTypes, new YearTypeComparator(CarInfoActivity.this));
        // The RelativeLayout lets the indicator be aligned to the bottom of the tab row through
        // the row's id.
        RelativeLayout container = new RelativeLayout(CarInfoActivity.this);
        container
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(CarInfoActivity.this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setId(R.id.topTitleLayout);
        container.addView(layout);
        tabIndicator = new View(CarInfoActivity.this);
        // The indicator is one tab plus one divider wide and 2 px tall. Its tag holds the tab
        // index it sits under, starting at 0.
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams
                (itemWidth + 1, 2);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.topTitleLayout);
        tabIndicator.setLayoutParams(indicatorLayoutParams);
        tabIndicator.setBackgroundColor(0xFF09B7D1);
        tabIndicator.setTag(0);
        container.addView(tabIndicator);
        for (int i = 0; i < yearTypes.size(); i++) {
            TextView tabView = new TextView(CarInfoActivity.this);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabView.setClickable(true);
            tabView.setBackgroundColor(0xFFE7E7E7);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(density * 10, density * 10, density * 10, density * 10);
            tabView.setTextColor(0xFF333333);
            // The label is the year key followed by "款", so "2024" shows as "2024款".
            tabView.setText(yearTypes.get(i) + "款");
            layout.addView(tabView);
            tabViews.add(tabView);
            View lineView = new View(CarInfoActivity.this);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            lineView.setBackgroundColor(0xFFC0C0C0);
            layout.addView(lineView);
            lastTabIndex = i;
            tabView.setOnClickListener(new YearTabClickListener2(CarInfoActivity.this, tabView));
        }
        yearScrollView.addView(container);
        tabViews.get(0).setSelected(true);
        tabViews.get(0).setTextColor(0xFF0983B6);
        // The series picture url has its {0} placeholder replaced with 3 before it goes to the
        // adapter.
        carAdapter.setData(carInfosByYear.get(yearTypes.get(0)), carImageUrl.replace("{0}", "3"),
                String.valueOf(serialId));
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Marks only selectedTab as selected, then animates the indicator from the tab in its tag to
     * selectedTab, keeping the end position through fillAfter. The view's layout never moves, so
     * both offsets are measured from x = 0. For example, width 270 moving from tab 1 to tab 3
     * animates x from 270 to 810 over 300 ms. Tapping the same tab skips the animation and leaves
     * the tag as it is.
     */
    final void updateTabSelection() {
        Integer lastTag = (Integer) tabIndicator.getTag();
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(false);
        }
        tabViews.get(selectedTab).setSelected(true);
        if (lastTag != null) {
            if (selectedTab == lastTag.intValue()) {
                return;
            }
            // The step is the indicator's own width, itemWidth + 1, which equals one tab plus its
            // divider.
            int itemWidth = tabIndicator.getWidth();
            TranslateAnimation animation = new TranslateAnimation(lastTag.intValue() * itemWidth,
                    selectedTab * itemWidth, 0.0f, 0.0f);
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabIndicator.startAnimation(animation);
        }
        tabIndicator.setTag(selectedTab);
    }

	/** The series' facts fill the header. */
	static class SerialInfoCallback implements Callback<ApiResponse<CarDetail>> {
		private final CarInfoActivity activity;

		SerialInfoCallback(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<ApiResponse<CarDetail>> call, Response<ApiResponse<CarDetail>> response) {
			ApiResponse<CarDetail> body = response.body();
			// A missing body or missing data leaves carDetail null, which showContentIfReady
			// counts as no detail.
			activity.carDetail = body == null ? null : body.getData();
			if (activity.carDetail != null) {
				activity.serialName = activity.carDetail.getSerialName();
				activity.setTitle(activity.serialName);
				activity.carNameView.setText(activity.serialName);
				activity.countryView.setText(activity.carDetail.getCountry());
				activity.typeView.setText(activity.carDetail.getLevel());
				activity.displacementView.setText(activity.carDetail.getDisplacement());
			}
			// The flag is set whether or not a detail arrived, so the loading view can still go
			// away.
			activity.carInfoLoaded = true;
			activity.showContentIfReady();
		}

		@Override
		public void onFailure(Call<ApiResponse<CarDetail>> call, Throwable t) {
			// A failed request still counts as answered, so the screen doesn't stay on the loading
			// view.
			activity.carInfoLoaded = true;
			activity.showContentIfReady();
		}
	}

	/** The series' cars, sorted and split into model-year tabs; a series without cars gets no tabs. */
	static class CarYearCallback implements Callback<JsonCarInfoList> {
		private final CarInfoActivity activity;

		CarYearCallback(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<JsonCarInfoList> call, Response<JsonCarInfoList> response) {
			JsonCarInfoList body = response.body();
			List<JsonCarInfoList.CarInfoSubModel> cars = body == null ? null : body.getData();
			// The list is sorted before it is grouped so every year keeps price order. An empty or
			// missing list skips bindYearTabs, which needs at least one car.
			if (cars != null && !cars.isEmpty()) {
				activity.sortCarInfos(cars);
				activity.bindYearTabs(cars);
			}
			activity.yearsLoaded = true;
			activity.showContentIfReady();
		}

		@Override
		public void onFailure(Call<JsonCarInfoList> call, Throwable t) {
			activity.yearsLoaded = true;
			activity.showContentIfReady();
		}
	}

	/** The series' first picture and the count of them go on the header; with none the picture strip hides. */
	static class CarImagesCallback implements Callback<ApiResponse<List<ImgGroupModel>>> {
		private final CarInfoActivity activity;

		CarImagesCallback(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<ApiResponse<List<ImgGroupModel>>> call, Response<ApiResponse<List<ImgGroupModel>>> response) {
			ApiResponse<List<ImgGroupModel>> body = response.body();
			List<ImgGroupModel> images = body == null ? null : body.getData();
			if (images == null || images.isEmpty()) {
				activity.imgLayout.setVisibility(View.GONE);
				return;
			}
			activity.imgLayout.setVisibility(View.VISIBLE);
			activity.imgDescLayout.setVisibility(View.VISIBLE);
			activity.imgCountView.setText(images.size() + "张");
			// Only the first picture is shown, with the same {0} to 3 substitution used for the
			// list.
			ImageLoader.getInstance().displayImage(images.get(0).getUrl().replace("{0}", "3"), activity.carImageView,
					activity.imageOptions);
		}

		@Override
		public void onFailure(Call<ApiResponse<List<ImgGroupModel>>> call, Throwable t) {
			activity.imgLayout.setVisibility(View.GONE);
		}
	}

	/** Opens the series' depreciation. */
	static class DepreciateClickListener implements View.OnClickListener {
		private final CarInfoActivity activity;

		DepreciateClickListener(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			DepreciateActivity.enter(activity, String.valueOf(activity.serialId), activity.serialName);
		}
	}

	/** The title bar's back item: closes the screen. */
	static class CarInfoBackClickListener implements View.OnClickListener {
		private final CarInfoActivity activity;

		CarInfoBackClickListener(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Shows the one-time tip under the depreciation button, once. */
	static class ShowContentRunnable implements Runnable {
		private final CarInfoActivity activity;

		ShowContentRunnable(CarInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The tip is skipped if the screen began closing during the 800 ms delay.
			if (activity.isFinishing()) {
				return;
			}
			activity.tipPopup.showAsDropDown(activity.depreciateButton);
			// The guide is marked as shown only after the popup is actually displayed.
			GuidePrefs.setGuideShown(activity);
		}
	}

	/** The cheapest car first. */
	static class CarInfoSubComparator implements Comparator<JsonCarInfoList.CarInfoSubModel> {
		CarInfoSubComparator(CarInfoActivity activity) {
		}

		@Override
		public int compare(JsonCarInfoList.CarInfoSubModel lhs, JsonCarInfoList.CarInfoSubModel rhs) {
			// Float.compare orders by minimum price ascending. Cars with equal prices keep their
			// order because the sort is stable.
			return Float.compare(lhs.getMinPrice(), rhs.getMinPrice());
		}
	}

	/** Newest model year first: "2024" before "2023". */
	static class YearTypeComparator implements Comparator<String> {
		YearTypeComparator(CarInfoActivity activity) {
		}

		@Override
		public int compare(String lhs, String rhs) {
			// Reverses plain string order. Year strings of equal length therefore sort as numbers
			// would.
			return rhs.compareTo(lhs);
		}
	}

	/** Shows the tapped model year's cars and moves the indicator under its tab. */
	static class YearTabClickListener2 implements View.OnClickListener {
		private final CarInfoActivity activity;
		private final TextView tab;

		YearTabClickListener2(CarInfoActivity activity, TextView tab) {
			this.activity = activity;
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			// The index is looked up from this tab's own view. selectedTab must be set before
			// updateTabSelection reads it.
			activity.selectedTab = activity.tabViews.indexOf(tab);
			activity.updateTabSelection();
			for (TextView view : activity.tabViews) {
				view.setTextColor(view == tab ? 0xFF0983B6 : 0xFF333333);
			}
			// The adapter receives the chosen year's cars and the same substituted picture url.
			activity.carAdapter.setData(activity.carInfosByYear.get(activity.yearTypes.get(activity.selectedTab)),
					activity.carImageUrl.replace("{0}", "3"), String.valueOf(activity.serialId));
		}
	}
}
