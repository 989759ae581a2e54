/*
 * Runs a car-series detail page: a header of series info, a scrolling row of model-year tabs, and
 * a list of the cars of one year, with buttons for test drive, loan, used cars and price requests.
 * onCreate reads the series id, image URL and launch type from the intent, builds the views, then
 * starts the serial-detail, car-list and serial-info requests. updateView does nothing until both
 * detailLoaded and carsLoaded are true, so the list is filled only once the detail and the car
 * list have both reported. groupCarsByYear fills yearCars and yearKeys, picks a default car and
 * derives the price range used by the same-price used-car link; submitApplication later stores
 * that car together with a city.
 */
package cn.branonex.baojia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.adapter.CarListAdapter;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.api.CarApi2;
import cn.branonex.baojia.stats.StatsTracker;
import cn.branonex.baojia.data.MatchDataStore;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.baojia.utils.DeviceUtil;
import cn.branonex.baojia.utils.ImageOptions;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.level.CarLevelUtils;
import cn.branonex.baojia.model.CityInfo2;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.baojia.model.MatchModel;
import cn.branonex.baojia.model.serial.SerialDetail;
import cn.branonex.baojia.model.recommend.SerialSummary;
import cn.branonex.baojia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarInfoActivity extends BaseActivity {

	/**
	 * Intent extra keys that openSerial also uses when it relaunches this activity for another
	 * series.
	 */
	public static final String EXTRA_SERIAL_ID = "serialid";
	public static final String EXTRA_CAR_IMAGE = "carimg";
	/**
	 * Index values that openTabUrl switches on: 0 builds the same-series URL and 1 builds the
	 * same-price URL.
	 */
	public static final int TAB_SAME_SERIES = 0;/* 同系 图标选中 */
	public static final int TAB_SAME_PRICE = 1;/* 同价 图标选中 */

	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * TYPE_DEFAULT is the fallback when the intent carries no type; openSerial always launches
	 * with TYPE_FROM_SUMMARY.
	 */
	public static final int TYPE_DEFAULT = 1000;
	public static final int TYPE_FROM_SUMMARY = 1001;

	private ListView listView;
	long serialId;
	CarListAdapter adapter;
	private View loadingView;
	private HorizontalScrollView yearScrollView;
	private View headView, footView;
	ImageView carImage;
	TextView imagesCount, carName, countryView, typeView,
			displacementView;
	private TextView sameSeriesView;
	private TextView tryDriveBtn;
	private TextView loanBtn;
	TextView usedCarBtn;
	private TextView getPriceBtn;
	PageAlertView alertView;
	SerialDetail serialDetail;
	String brandName;
	boolean detailLoaded, carsLoaded;
	/**
	 * Starts at 1 and onCreate converts that one dip to pixels, so it becomes a pixels-per-dip
	 * factor for the tab padding (for example 3 on a 3x screen gives 30 px of padding).
	 */
	private int density = 1;
	View imgLayout;
	View imgDescLayout;
	private String carImageUrl;

	List<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Maps each model-year string to its cars in input order; yearKeys holds the same keys sorted,
	 * and tab j in tabViews shows yearKeys.get(j).
	 */
	Map<String, List<JsonCarInfoList.CarInfoSubModel>> yearCars = new HashMap<String, List<JsonCarInfoList.CarInfoSubModel>>();
	List<String> yearKeys = new ArrayList<String>();
	private int itemWidth;
	/**
	 * Ends as the index of the last tab created, which is yearKeys.size() - 1.
	 */
	int lastTabIndex;
	int selectedTab = 0;

	int avgPrice;
	/**
	 * Stays -1 until groupCarsByYear computes it, and openTabUrl writes whatever value it holds
	 * into the same-price URL.
	 */
	int priceRange = -1;
	/** 车系提示弹框 */
	PopupWindow tipPopup;
	private TextView tipView;
	/**
	 * Default car picked in groupCarsByYear; submitApplication reads it together with carId and
	 * carModelName.
	 */
	JsonCarInfoList.CarInfoSubModel selectedCar;
	String carId;
	String carModelName;

	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private int extraType;

	LinearLayoutCompat recommendContent;
	View recommendContainer;
	/**
	 * Three %s slots: an app path segment, then the series spelling or the price range, then a
	 * query suffix.
	 */
	static final String URL_SAME_SERIES = "http://m.taoche.com/dratetia/%s/%s/%s";
	static final String URL_SAME_PRICE = "http://m.taoche.com/dratetia/%s/buycar/p%sgesbxcdza/%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResIds.LayoutIds.activity_carinfo_baojia);
		setSupportActionBar((Toolbar) findViewById(ResIds.ViewIds.bj_abs_toolbar));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(ResIds.DrawableIds.navigationbar_btn_back);
		setTitle(null);
		extraType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
		StatsTracker.onEvent(this, "YicheCarDetail");
		serialId = getIntent().getLongExtra(EXTRA_SERIAL_ID, 0);
		carImageUrl = getIntent().getStringExtra(EXTRA_CAR_IMAGE);
		displayOptions = ImageOptions.getDefaultOptions();
		// Converts 1 dip into pixels, giving the factor used for tab padding.
		density = DensityUtils.dipIntToPx(this, density);
		initViews();
		// Screen width minus three 1-pixel dividers, split four ways so four tabs fill the row; a
		// 1080 px screen gives (1080 - 3) / 4 = 269 px per tab. groupCarsByYear sizes each tab
		// with this value.
		itemWidth = (getWindowManager().getDefaultDisplay().getWidth() - 3) / 4;// 分隔线1*3
		// Stays visible until updateView hides it after both loads report.
		loadingView.setVisibility(View.VISIBLE);
		loadSerialDetail();
		loadCarList();
		loadSerialInfo();
	}

	/** 以宝驾方式打开新的车系 */
	void openSerial(SerialSummary seller) {
		// A null summary opens nothing; otherwise a new instance of this activity is started for
		// that series.
		if (seller != null) {
			Intent i = new Intent(this, CarInfoActivity.class);
			i.putExtra(EXTRA_SERIAL_ID, seller.getSerialID());
			i.putExtra(EXTRA_CAR_IMAGE, seller.getPicture());
			i.putExtra(EXTRA_TYPE, TYPE_FROM_SUMMARY);
			startActivity(i);
		}
	}

	final void loadSameLevelCars() {
		// Needs the loaded serial detail for its level, so nothing is requested before
		// serialDetail is set.
		if (serialDetail != null) {
			CarApi2.getSameLevelSerials(this, brandName, -1, CarLevelUtils.toLevelCategory(serialDetail.getLevel()), 0, 4, 1, 20, new SameLevelCallback(this));
		}
	}

	private void loadSerialInfo() {
		CarApi2.getSerialInfo(serialId + "", null, new SerialInfoCallback(this));
	}

	private void initViews() {
		alertView = findViewById(ResIds.ViewIds.alert);
		loadingView = findViewById(ResIds.ViewIds.loading_view);
		listView = findViewById(ResIds.ViewIds.car_listView);
		// Inflated with no parent because both views are handed to the ListView as header and
		// footer further down.
		headView = getLayoutInflater().inflate(
				ResIds.LayoutIds.include_carinfo_headview_baojia, null);
		footView = getLayoutInflater().inflate(
				ResIds.LayoutIds.layout_carinfo_recommend_footer, null);
		tryDriveBtn = findViewById(ResIds.ViewIds.apply_try_drive);
		loanBtn = findViewById(ResIds.ViewIds.apply_loan_btn);
		usedCarBtn = findViewById(ResIds.ViewIds.apply_usedcar_btn);
		getPriceBtn = findViewById(ResIds.ViewIds.car_get_price);

		imgLayout = headView.findViewById(ResIds.ViewIds.img_layout);
		imgDescLayout = headView.findViewById(ResIds.ViewIds.img_desc_layout);
		imagesCount = headView.findViewById(ResIds.ViewIds.imgs_count);
		carImage = headView.findViewById(ResIds.ViewIds.car_img);
		carName = headView.findViewById(ResIds.ViewIds.car_name);
		sameSeriesView = headView.findViewById(ResIds.ViewIds.car_same);
		countryView = headView.findViewById(ResIds.ViewIds.car_country);
		typeView = headView.findViewById(ResIds.ViewIds.car_type);
		displacementView = (TextView) headView
				.findViewById(ResIds.ViewIds.car_displacement);

		sameSeriesView.setOnClickListener(new SameSeriesClickListener(this));
		tryDriveBtn.setOnClickListener(new TryDriveClickListener(this));

		loanBtn.setOnClickListener(new LoanClickListener(this));

		CarApi.getConfig(this, new CarApiCallback(this));
		usedCarBtn.setOnClickListener(new UsedCarClickListener(this));
		getPriceBtn.setOnClickListener(new GetPriceClickListener(this));

		recommendContainer = footView.findViewById(ResIds.ViewIds.recommend_container);
		recommendContent = (LinearLayoutCompat) footView
				.findViewById(ResIds.ViewIds.recommend_container_content);
		DividerDrawable d = new DividerDrawable(this,
				getResources().getColor(ResIds.ColorIds.bj_divider));
		recommendContent.setDividerDrawable(d);

		// Passing false makes the header unselectable; header and footer are added before
		// setAdapter, the order older ListView versions require.
		listView.addHeaderView(headView, null, false);
		listView.addFooterView(footView);
		adapter = new CarListAdapter(this);
		adapter.setOnCarClickListener(new CarItemClickListener(this));
		listView.setAdapter(adapter);
		yearScrollView = findViewById(ResIds.ViewIds.carinfo_year_scrollView);
		// Built once here and kept in tipPopup for reuse rather than created each time it is
		// shown.
		tipPopup = createTipPopup("车型全方位深度解析\n让你更了解它！");
	}

	/** 同系、同价二手车 */
	private void openTabUrl(int tabIndex) {
		// Stays null while the serial detail is missing, and String.format then writes the text
		// "null" into the URL.
		String param = null;
		if (serialDetail != null) {
			param = serialDetail.getFullSpelling();
		}
		switch (tabIndex) {
		/* 同系二手车 */
		case TAB_SAME_SERIES:
			StatsTracker.onEvent(context, "second_hand_car_serial_enter");
			String url = "";
			// The app name picks the URL: the violations-query app gets "chelunwz" plus
			// "?versions=2", every other app gets "chelunjz" with no suffix.
			if (ServiceType.QueryViolations.toString().equals(AppSession.getInstance().appName)) {
				url = String.format(URL_SAME_SERIES, "chelunwz", param,
						"?versions=2");
			} else if (ServiceType.DrivingTest.toString().equals(AppSession.getInstance().appName)) {
				url = String.format(URL_SAME_SERIES, "chelunjz", param, "");
			} else {
				url = String.format(URL_SAME_SERIES, "chelunjz", param, "");
			}
			// The stats event fires in any case, but the page opens only when an urlOpener is
			// registered.
			if (AppSession.getInstance().urlOpener != null) {
				AppSession.getInstance().urlOpener.openUrl(url, "同系二手车");
			}
			break;
		/* 同价二手车 */
		case TAB_SAME_PRICE:
			StatsTracker.onEvent(context, "second_hand_car_price_enter");
			String url2 = "";
			if (ServiceType.QueryViolations.toString().equals(AppSession.getInstance().appName)) {
				url2 = String.format(URL_SAME_PRICE, "chelunwz", priceRange,
						"?versions=2");
			} else if (ServiceType.DrivingTest.toString().equals(AppSession.getInstance().appName)) {
				url2 = String.format(URL_SAME_PRICE, "chelunjz", priceRange, "");
			} else {
				url2 = String.format(URL_SAME_PRICE, "chelunjz", priceRange, "");
			}
			if (AppSession.getInstance().urlOpener != null) {
				AppSession.getInstance().urlOpener.openUrl(url2, "同价二手车");
			}
			break;

		default:
			break;
		}
	}

	/** 保存所选车款与城市信息 */
	final void submitApplication() {
		// Needs serialDetail and selectedCar to be set, since both are dereferenced below.
		MatchDataStore matchStore = AppSession.getInstance().getMatchStore();
		// 缓存的城市
		String cityId = PrefsUtil.getString(CarInfoActivity.this,
				"yiche_order_cityid", "");
		String cityName = PrefsUtil.getString(CarInfoActivity.this,
				"yiche_order_cityname", "");
		// If either cached value is empty, both id and name come from the default city, so the
		// pair always belongs to one source.
		if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
			CityInfo2 city = AppSession.getInstance().defaultCity;
			cityId = city.getCityId();
			cityName = city.getCityName();
		}
		MatchModel mm = new MatchModel();
		mm.setSerialID(serialId + "");
		mm.setSerialName(serialDetail.getAliasName());
		mm.setCarID(carId);
		mm.setCarName(carModelName);
		// The "{0}" placeholder in the picture URL is filled with "3", the same substitution
		// updateView applies to the intent's image URL.
		mm.setCarImage(serialDetail.getPicture().replace("{0}", "3"));
		mm.setCityID(cityId);
		mm.setCityName(cityName);
		mm.setCarYearType(selectedCar.getCar_YearType());
		matchStore.save(mm);
	}

	/**
	 * The argument becomes the popup's text.
	 */
	private PopupWindow createTipPopup(String drawId) {
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(drawId);
		tv.setBackgroundResource(ResIds.DrawableIds.yiche_popup_window_up_baojia);
		// The last argument makes the popup focusable.
		PopupWindow pw = new PopupWindow(tv, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		// An outside-touchable PopupWindow only dismisses on outside touches when it has a
		// background, so an empty BitmapDrawable is set.
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		return pw;
	}

	private void loadSerialDetail() {
		CarApi2.getSerialDetail(serialId, new SerialDetailCallback(this));
	}

	final void updateView() {
		if (!detailLoaded || !carsLoaded) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		// The network alert appears only when nothing loaded and the device is offline; if data is
		// missing while online, the loading view just disappears.
		if (serialDetail == null && yearCars.size() == 0
				&& !cn.branonex.common.utils.NetworkUtils.isNetworkAvailable(this)) {
			alertView.show("网络异常", ResIds.DrawableIds.alert_wifi_baojia);
		} else if (serialDetail != null && yearCars.size() > 0) {

			listView.setVisibility(View.VISIBLE);

			String imageUri = "";
			if (!TextUtils.isEmpty(carImageUrl)) {
				imageUri = carImageUrl.replace("{0}", "3");
			}

			// The list opens on the first sorted year, matching the tab that groupCarsByYear marks
			// selected.
			adapter.setData(yearCars.get(yearKeys.get(0)), imageUri, String.valueOf(serialId), serialDetail.getAliasName(),
					brandName, serialDetail.getLevel());
			adapter.notifyDataSetChanged();
		}
		// Runs whichever branch above was taken; the tip appears 800 ms later.
		if (DeviceUtil.shouldShowSerialTip(this)) {
			new Handler().postDelayed(new ShowTipRunnable(this), 800);
		}
	}

	private void loadCarList() {
		CarApi.getCarList(this, serialId + "", new CarListCallback(this));
	}

	private void sortCars(List<JsonCarInfoList.CarInfoSubModel> cars) {
		Collections.sort(cars, new CarComparator(this));
	}

	public void showTipDialog(Context context, String title, String content,
			int imgResrourceId, String cancelText,
			View.OnClickListener cancelClickListener, String sureText,
			View.OnClickListener sureClickListener) {

		// The context must be an Activity because it is cast to one to read the display size.
		Activity act = (Activity) context;
		Display display = act.getWindowManager().getDefaultDisplay();
		LayoutInflater inflater = LayoutInflater.from(context);

		final Dialog tipsDg = new Dialog(context,
				ResIds.StyleIds.dialogTipsTheme);
		View ll = inflater.inflate(
				ResIds.LayoutIds.baojia_tip_dialog_view_baojia, null);

		TextView topTitle = ll.findViewById(ResIds.ViewIds.tip_title);
		if (!TextUtils.isEmpty(title)) {
			topTitle.setText(title);
			topTitle.setVisibility(View.VISIBLE);
		} else {
			topTitle.setVisibility(View.GONE);
		}

		TextView centerContent = ll.findViewById(ResIds.ViewIds.tip_content);
		if (!TextUtils.isEmpty(content)) {
			centerContent.setText(content);
			centerContent.setVisibility(View.VISIBLE);
		} else {
			centerContent.setVisibility(View.GONE);
		}

		View centerLine = ll.findViewById(ResIds.ViewIds.tip_btn_line);
		TextView leftBtn = ll.findViewById(ResIds.ViewIds.tip_cancel);
		// When only one of the two button texts is given, the divider between the buttons is
		// hidden, and a lone cancel button gets the bottom-button background.
		if (!TextUtils.isEmpty(cancelText)) {
			leftBtn.setText(cancelText);
			if (TextUtils.isEmpty(sureText)) {
				leftBtn.setBackgroundResource(ResIds.DrawableIds.selector_dialog_bottom_btn_bg_baojia);
				centerLine.setVisibility(View.GONE);
			}
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(new CancelClickListener(this, tipsDg, cancelClickListener));
		} else {
			leftBtn.setVisibility(View.GONE);
		}

		TextView rightBtn = ll.findViewById(ResIds.ViewIds.tip_sure);
		if (!TextUtils.isEmpty(sureText)) {
			rightBtn.setText(sureText);
			if (TextUtils.isEmpty(cancelText)) {
				centerLine.setVisibility(View.GONE);
			}
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new SureClickListener(this, tipsDg, sureClickListener));
		} else {
			rightBtn.setVisibility(View.GONE);
		}

		ImageView tipImget = ll.findViewById(ResIds.ViewIds.tip_img);
		// A resource id of 0 means no image and hides the ImageView.
		if (imgResrourceId == 0) {
			tipImget.setVisibility(View.GONE);
		} else {
			tipImget.setImageResource(imgResrourceId);
			tipImget.setVisibility(View.VISIBLE);
		}

		tipsDg.addContentView(ll, new WindowManager.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		Window windowManager = tipsDg.getWindow();
		WindowManager.LayoutParams layoutParams = windowManager.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// The dialog takes four fifths of the display width, for example 864 px on a 1080 px
		// screen.
		layoutParams.width = (int) (display.getWidth() * 4) / 5;
		windowManager.setAttributes(layoutParams);
		tipsDg.show();
	}

	/**
	 * 计算车款中的平均价格，没有车款时返回-1
	 */
	private int averagePrice(
			List<JsonCarInfoList.CarInfoSubModel> product_Cars) {

		// An empty list returns -1, which calcPriceRange maps back to -1.
		if (product_Cars.size() <= 0) {
			return -1;
		}
		int price = 0;
		for (JsonCarInfoList.CarInfoSubModel productCars_Cars : product_Cars) {
			// Each minimum price is rounded before summing and the total is divided as integers,
			// so prices 12.4 and 15.6 give (12 + 16) / 2 = 14.
			price += Math.round(productCars_Cars.getMinPrice());
		}
		return price / product_Cars.size();
	}

	/**
	 * 根据平均价格计算价格区间
	 * @param avgPrice 平均价格
	 */
	private int calcPriceRange(int avgPrice) {
		// Bands are open below and closed above: (0,3] gives 1, (3,5] gives 2, up to 10 for
		// anything above 100; an average of 14 falls in (10,15] and gives 5. Zero or negative
		// averages, including the -1 for no cars, keep -1.
		int range = -1;
		if (avgPrice <= 3 && avgPrice > 0) {
			range = 1;
		} else if (avgPrice <= 5 && avgPrice > 3) {
			range = 2;
		} else if (avgPrice <= 8 && avgPrice > 5) {
			range = 3;
		} else if (avgPrice <= 10 && avgPrice > 8) {
			range = 4;
		} else if (avgPrice <= 15 && avgPrice > 10) {
			range = 5;
		} else if (avgPrice <= 20 && avgPrice > 15) {
			range = 6;
		} else if (avgPrice <= 30 && avgPrice > 20) {
			range = 7;
		} else if (avgPrice <= 50 && avgPrice > 30) {
			range = 8;
		} else if (avgPrice <= 100 && avgPrice > 50) {
			range = 9;
		} else if (avgPrice > 100) {
			range = 10;
		}
		return range;
	}

	private void groupCarsByYear(
			List<JsonCarInfoList.CarInfoSubModel> product_Cars) {
		// 按年代分离车型
		for (int i = 0; i < product_Cars.size(); i++) {
			// Cars are appended in input order, so each year's list keeps the order sortCars
			// produced.
			if (yearCars.containsKey(product_Cars.get(i).getCar_YearType())) {
				yearCars.get(product_Cars.get(i).getCar_YearType()).add(
						product_Cars.get(i));
			} else {
				ArrayList<JsonCarInfoList.CarInfoSubModel> list = new ArrayList<JsonCarInfoList.CarInfoSubModel>();
				list.add(product_Cars.get(i));
				yearCars.put(product_Cars.get(i).getCar_YearType(), list);
			}
		}
		// Keys are appended to whatever yearKeys already holds before sorting.
		Set<String> keys = yearCars.keySet();
		if (keys != null) {
			yearKeys.addAll(keys);
		}
		Collections.sort(yearKeys, new YearKeyComparator(this));
		if (yearKeys != null && yearKeys.size() > 0) {
			String key = yearKeys.get(0);
			List<JsonCarInfoList.CarInfoSubModel> yearCarList = yearCars.get(key);
			if (yearCarList != null && yearCarList.size() != 0) {
				// The default car is the last entry of the first sorted year's list.
				selectedCar = yearCarList.get(yearCarList.size() - 1);
				carId = selectedCar.getCar_ID();
				carModelName = selectedCar.getCar_Name();
			}
		}
		// The tab row is built in code: a white RelativeLayout holding a horizontal LinearLayout
		// in which each year tab is followed by a 1-pixel divider with 5 dp vertical margins.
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

		for (int j = 0; j < yearKeys.size(); j++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT));
			tv.setClickable(true);
			tv.setBackgroundColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10 * density, 10 * density, 10 * density,
					10 * density);
			tv.setText(yearKeys.get(j) + "款");
			tv.setTextAppearance(this, ResIds.StyleIds.BaojiaText_Normal);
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
			lastTabIndex = j;
			tv.setOnClickListener(new YearTabClickListener(this, tv));
		}
		yearScrollView.addView(layout);

		// Expects at least one year; with an empty car list, tabViews.get(0) throws.
		tabViews.get(0).setSelected(true);

		// The average and its price band come from the first year's cars only.
		avgPrice = averagePrice(yearCars.get(yearKeys.get(0)));
		priceRange = calcPriceRange(avgPrice);
	}
}
