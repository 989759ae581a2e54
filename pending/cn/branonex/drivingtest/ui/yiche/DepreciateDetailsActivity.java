/*
 * Shows one price-cut offer received as a parcelable car model: picture, current price, former and
 * cut price or present text, remaining days and dealer. After binding, it starts two requests, one
 * for news by the model's news id and one for dealer info by its dealer id. The loading view is
 * hidden through hideLoadingIfReady once both ready flags are true. The ask-price button opens the
 * floor-price query with car, dealer, city and serial id, and the check box folds a list section
 * in or out.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.yiche.DetailCarAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.CarModel;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.DisplayOptionsUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class DepreciateDetailsActivity extends BbsBaseActivity{

	/**
	 * The car model extra must be Parcelable, and the city id and name are only passed on to the
	 * floor-price screen.
	 */
	public static final String EXTRA_CAR_MODEL = "extra_carmodle";
	
	public static final String EXTRA_CITY_ID = "extra_cityid";
	
	public static final String EXTRA_CITY_NAME = "extra_cityname";
	
	private LinearLayout priceLayout1, priceLayout2;

	private View loadingView;

	private TextView carNameView;

	private ImageView carImageView;

	private TextView nowPriceView1, nowPriceView2;

	private TextView presentView;

	private TextView beforePriceView, depPriceView;

	private TextView remainDayView1, remainDayView2;

	private View askLowPriceButton;

	TextView saleTimeView, descView;
	
	CheckBox showListCheckBox;

	private View is4sView;
	
	TextView dealerNameView, dealerCompanyView, dealerAddressView;
	
	private LinearLayout listLayout;

	private ListView carListView;
	
	CarModel carModel;
	String cityId, cityName;
	long serialId;
	
	private DisplayImageOptions imageOptions;
	
	/**
	 * Both must be true before hideLoadingIfReady hides the loading view, and they start false for
	 * each new activity.
	 */
	boolean newsReady, carInfoReady;
	
	DetailCarAdapter carListAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_depreciate_details;
	}

	/**
	 * Views are found and listeners attached before bindCarInfo and the requests, because both
	 * write into those views. With no car model only the title bar, views and listeners are set
	 * up, nothing is requested, and the loading view keeps its layout visibility.
	 */
	@Override
	protected void initData() {
		MobclickAgent.onEvent(this, "YicheDepreciateDetail");
		
		carModel = (CarModel) getIntent().getParcelableExtra(EXTRA_CAR_MODEL);
		cityId = getIntent().getStringExtra(EXTRA_CITY_ID);
		cityName = getIntent().getStringExtra(EXTRA_CITY_NAME);
		
		imageOptions = DisplayOptionsUtils.getDefaultOptions();
		
		initTitleBar();
		findViews();
		bindClickListeners();
		if(carModel != null) {
			bindCarInfo();
			loadingView.setVisibility(View.VISIBLE);
			loadNews();
			ApiClient.getDealerInfo(carModel.getDealerID(), new CarDetailCallback(this));
		}
	}
	
	/**
	 * This can be called after either request ends, in either order. While one flag is still false
	 * it does nothing, so the loading view goes away only on the second call.
	 */
	final void hideLoadingIfReady() {
		if(newsReady && carInfoReady) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void bindCarInfo() {
		// The picture URL carries {0} and {1} placeholders, filled with 360 and 240 here and again
		// in onClick so that both screens use the same address.
		ImageLoader.getInstance().displayImage(carModel.getPicUrl().replace("{0}", "360").replace("{1}", "240"), carImageView, imageOptions);
		carNameView.setText(carModel.getCarName());
		nowPriceView1.setText(carModel.getActPrice() + "万");
		nowPriceView2.setText(carModel.getActPrice() + "万");
		remainDayView1.setText("剩余" + carModel.getRemainDay() + "天");
		remainDayView2.setText("剩余" + carModel.getRemainDay() + "天");
		
		// When isPresent is 1, the second price row shows the getPreInfo text. Any other value
		// shows the first row with the reference price struck through and the cut price.
		if(carModel.getIsPresent() == 1) {
			priceLayout1.setVisibility(View.GONE);
			priceLayout2.setVisibility(View.VISIBLE);
			presentView.setText(carModel.getPreInfo());
		} else {
			priceLayout1.setVisibility(View.VISIBLE);
			priceLayout2.setVisibility(View.GONE);
			beforePriceView.setText(carModel.getReferPrice() + "万");
			// OR-ing in the strike-through bit keeps whatever flags the paint already has.
			beforePriceView.getPaint().setFlags(beforePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			depPriceView.setText(carModel.getFavPrice() + "万");
		}
		
		dealerNameView.setText(carModel.getDealerName());
		if(carModel.getIs4s() == 1) {
			is4sView.setVisibility(View.VISIBLE);
		} else {
			is4sView.setVisibility(View.GONE);
		}
	}
	
	private void loadNews()
	{
		ApiClient.getNews(carModel.getNewsID(), new NewsLoadCallback(this));
	}
	
	private void findViews() {
		priceLayout1 = (LinearLayout) findViewById(R.id.price_layout1);
		priceLayout2 = (LinearLayout) findViewById(R.id.price_layout2);
		
		loadingView = findViewById(R.id.loading_view);
		carNameView = (TextView) findViewById(R.id.car_name);
		carImageView = (ImageView) findViewById(R.id.car_img);
		nowPriceView1 = (TextView) findViewById(R.id.nowPrice1);
		nowPriceView2 = (TextView) findViewById(R.id.nowPrice2);
		
		presentView = (TextView) findViewById(R.id.present);
		beforePriceView = (TextView) findViewById(R.id.beforePrice);
		depPriceView = (TextView) findViewById(R.id.depPrice);
		
		remainDayView1 = (TextView) findViewById(R.id.remainDay1);
		remainDayView2 = (TextView) findViewById(R.id.remainDay2);
		askLowPriceButton = findViewById(R.id.askLowPriceBtn);
		
		saleTimeView = (TextView) findViewById(R.id.saleTime);
		showListCheckBox = (CheckBox) findViewById(R.id.showList);
		descView = (TextView) findViewById(R.id.desc);
		
		dealerNameView = (TextView) findViewById(R.id.dealerName);
		is4sView = findViewById(R.id.is4s);
		dealerCompanyView = (TextView) findViewById(R.id.dealer_company);
		dealerAddressView = (TextView) findViewById(R.id.dealer_address);
		
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		carListView = (ListView) findViewById(R.id.car_listView);
	
		carListAdapter = new DetailCarAdapter(this);
		carListView.setAdapter(carListAdapter);
	}
	

	private void bindClickListeners() {
		// The activity handles both clicks itself and dispatches on view id in onClick.
		askLowPriceButton.setOnClickListener(this);
		
		showListCheckBox.setOnClickListener(this);
	}

	private void initTitleBar() {
		getTitleLayout().setTitle("降价详情");
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new DetailBackListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.askLowPriceBtn:
			// The serial id is only known once the dealer info has loaded
			if(serialId != 0) {
				// The floor-price screen gets type 1001 and the car, dealer, city and serial
				// identifiers, with numeric ids converted to strings.
				Intent it = new Intent(this, AskFloorPriceActivity.class);
				it.putExtra("extra_type", 1001);
				it.putExtra("extra_carid", String.valueOf(carModel.getCarID()));
				it.putExtra("extra_carname", carModel.getCarName());
				it.putExtra("extra_dealerid", String.valueOf(carModel.getDealerID()));
				it.putExtra("extra_dealername", carModel.getDealerName());
				it.putExtra("extra_carimg", 
						carModel.getPicUrl().replace("{0}", "360").replace("{1}", "240"));
				it.putExtra("extra_cityid", cityId);
				it.putExtra("extra_cityname", cityName);
				it.putExtra("extra_serialid", String.valueOf(serialId));
				startActivity(it);
			}
			break;
		
		case R.id.showList:
			// The check box toggles itself before the click arrives here, so isChecked is already
			// the new state. Checked expands the list and relabels the box to fold it; unchecked
			// hides the list again.
			if(showListCheckBox.isChecked()) {
				listLayout.setVisibility(View.VISIBLE);
				showListCheckBox.setText("收起");
			} else {
				listLayout.setVisibility(View.GONE);
				showListCheckBox.setText("继续阅读");
			}
			break;
		}
	}
}
