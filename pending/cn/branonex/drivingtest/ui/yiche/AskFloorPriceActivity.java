/*
 * Collects a name, phone and city and sends a price inquiry for one car, either to dealers the
 * user ticks in a paged list (the two dealer types) or to dealer ids passed in by the caller
 * (TYPE_CAR_PRICE). initData reads the intent or the last saved city, builds the title bar and the
 * list header, and in dealer types loads the first dealer page. Picking another city or car in
 * onActivityResult sets the page back to 1 and reloads. validateInput checks the form and rebuilds
 * the comma-joined dealer strings, and submitOrder then sends them. Name, phone and city are
 * written to preferences in finish and read back on the next open.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.yiche.DealerAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.ui.CityListYiCheActivity;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.DisplayOptionsUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.PreferenceHelper;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.utils.prefs.AccountHelper;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.listview.ListLoader;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AskFloorPriceActivity extends BbsBaseActivity {
    public static final String EXTRA_SERIAL_NAME = "extra_serialname";
    public static final String EXTRA_CAR_NAME = "extra_carname";
    public static final String EXTRA_CAR_ID = "extra_carid";
    public static final String EXTRA_DEALER_ID = "extra_dealerid";
    public static final String EXTRA_DEALER_NAME = "extra_dealername";
    public static final String EXTRA_CAR_IMG = "extra_carimg";
    public static final String EXTRA_SERIAL_ID = "extra_serialid";
    public static final String EXTRA_CITY_ID = "extra_cityid";
    public static final String EXTRA_CITY_NAME = "extra_cityname";
    public static final String EXTRA_NEWS_ID = "extra_newsid";
    /**
     * Inquiry modes, read from EXTRA_TYPE. The two dealer modes show the city row, the dealer list
     * and the load-more footer. TYPE_CAR_PRICE is the default when the extra is absent and hides
     * those.
     */
    public static final int TYPE_DEALER_PRICE = 1000;
    public static final int TYPE_CAR_PRICE = 1001;
    public static final int TYPE_DEALER_CAR = 1002;
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Request codes are matched only against requestCode in onActivityResult. DEALER_PRICE_REQUEST
     * is the code used for the city picker, and CAR_PRICE_REQUEST results carry a newly chosen
     * car.
     */
    private final static int DEALER_PRICE_REQUEST = 1000;
    private final static int CAR_PRICE_REQUEST = 1001;
    /**
     * Number of dealers asked for per page in requestDealerList.
     */
    private static final int PAGE_SIZE = 20;
    String cityId;
    String carId;
    String serialId;
    private long newsId;
    private String carImg;
    View loadingView;
    private ListView dealerListView;
    private TextView cityView;
    private EditText nameInput;
    private EditText phoneInput;
    private LinearLayout dealerLayout, cityLayout;
    TextView submitButton;
    /**
     * 参数传递过来的Car名字
     */
    String serialName;
    String carName;
    String cityName;
    /**
     * 询问报价 类型
     */
    public int priceType;
    /**
     * Page of the dealer list sent with each request, counted from 1. resetAndRefresh sets it back
     * to 1 before a fresh load.
     */
    int page = 1;
    String userName;
    String userPhone;
    ListLoader loadMoreFooter;
    DealerAdapter dealerAdapter;
    private View headerView, tipView, carlistButton;
    private TextView carNameView;
    private ImageView carImageView;
    private View arrowView;
    private TextView descView;
    /**
     * Comma-joined dealer ids and names. In TYPE_CAR_PRICE they start from the intent extras. In
     * dealer modes validateInput clears them and rebuilds them from the ticked rows.
     */
    String dealerIdsValue = "";
    String dealerNamesValue = "";
    TextView dealerPromptView;


    /**
     * Stores a non-empty name and phone, and stores the city only when both its id and name are
     * set. This uses the same keys that initData and initHeaderView read, so the next inquiry
     * opens pre-filled.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            PreferenceHelper.putString(this, "yiche_order_uname", nameInput.getText().toString());
        }
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            PreferenceHelper.putString(this, "yiche_order_uphone", phoneInput.getText().toString());
        }
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            PreferenceHelper.putString(this, "yiche_order_cityid", cityId);
            PreferenceHelper.putString(this, "yiche_order_cityname", cityName);
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_floor_price;
    }

    @Override
    protected void initData() {
        // A missing type falls back to TYPE_CAR_PRICE.
        priceType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CAR_PRICE);
        serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);
        carName = getIntent().getStringExtra(EXTRA_CAR_NAME);
        carImg = getIntent().getStringExtra(EXTRA_CAR_IMG);
        serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
        newsId = getIntent().getLongExtra(EXTRA_NEWS_ID, 0);
        // Without a serial id from the intent, the car is looked up by the news id, which is 0
        // when the extra is absent.
        if (TextUtils.isEmpty(serialId)) {
            ApiClient.requestNewsCar(newsId, new NewsCarCallback(AskFloorPriceActivity.this));
        }
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
        // Car-price mode takes dealers and city from the caller. The dealer modes start from the
        // city saved by the last finish instead.
        if (priceType != TYPE_DEALER_PRICE && priceType != TYPE_DEALER_CAR) {
            dealerIdsValue = getIntent().getStringExtra(EXTRA_DEALER_ID);
            dealerNamesValue = getIntent().getStringExtra(EXTRA_DEALER_NAME);
            cityId = getIntent().getStringExtra(EXTRA_CITY_ID);
            cityName = getIntent().getStringExtra(EXTRA_CITY_NAME);
        } else {
            //读取上次输入的信息
            cityId = PreferenceHelper.getString(AskFloorPriceActivity.this, "yiche_order_cityid", "");
            cityName = PreferenceHelper.getString(AskFloorPriceActivity.this, "yiche_order_cityname", "");
            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                //如果本地没有存过，则使用已设置的城市
                String settingCityId = AccountHelper.getString(context, "prefs_set_city_id");
                cityName = AccountHelper.getString(context, "prefs_set_city_name");
                Properties prop = new Properties();
                InputStream in = null;
                try {
                    in = context.getAssets().open("cityIdMapping.properties");
                    prop.load(in);
                    cityId = prop.getProperty(settingCityId);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // initHeaderView creates cityView and dealerAdapter. It must run before bindCityClick
        // attaches to the view and before loadDealers starts filling the list.
        initTitleBar();
        initHeaderView();
        bindCityClick();
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR)
            loadDealers();
    }

    /**
     * Drops the loaded dealers and returns to page 1. Callers follow it with loadDealers, so the
     * new results replace the old list instead of extending it.
     */
    public void resetAndRefresh() {
        page = 1;
        dealerAdapter.clearItems();
    }

    /**
     * 经销商列表请求
     */
    final void loadDealers() {
        // Asks for page `page`, of PAGE_SIZE dealers, for the current carId and cityId.
        ApiClient.requestDealerList(carId, cityId, page, PAGE_SIZE,
                new DealerListCallback(AskFloorPriceActivity.this));
    }

    private void bindCityClick() {
        cityView.setOnClickListener(this);
    }

    private void initHeaderView() {
        loadingView = findViewById(R.id.loading_view);
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.include_ask_floor_price_headview, null);
        carlistButton = headerView.findViewById(R.id.carlist_btn);
        arrowView = headerView.findViewById(R.id.arrow);
        // Only TYPE_DEALER_CAR lets the user change the car: the row gets a pressable background,
        // an arrow and a click listener. Other types show it as a plain white row.
        if (priceType == TYPE_DEALER_CAR) {
            carlistButton.setBackgroundResource(R.drawable.selector_shape_list_item_white_bg);
            arrowView.setVisibility(View.VISIBLE);
            carlistButton.setOnClickListener(new CarListClickListener(AskFloorPriceActivity.this));
        } else {
            carlistButton.setBackgroundColor(Color.WHITE);
            arrowView.setVisibility(View.GONE);
        }
        dealerPromptView = (TextView) headerView.findViewById(R.id.dealer_list_prompt);
        tipView = headerView.findViewById(R.id.tipTv);
        dealerLayout = (LinearLayout) headerView.findViewById(R.id.dealerLayout);
        cityLayout = (LinearLayout) headerView.findViewById(R.id.city_layout);
        descView = (TextView) headerView.findViewById(R.id.desc);
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
            dealerLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
        } else {
            dealerLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
        }
        dealerListView = (ListView) findViewById(R.id.mListView);
        // The load-more footer is attached only in dealer modes. It is added before the adapter is
        // set.
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
            loadMoreFooter = new ListLoader(this, R.drawable
                    .selector_transparent_gray);
            loadMoreFooter.setOnMoreListener(new LoadMoreListener(this));
            loadMoreFooter.setListView(dealerListView);
            dealerListView.addFooterView(loadMoreFooter);
        }
        // The header holds the form and is added as not selectable, so taps on it are not treated
        // as list item clicks.
        dealerListView.addHeaderView(headerView, null, false);
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        dealerAdapter = new DealerAdapter(this);
        dealerListView.setAdapter(dealerAdapter);
        nameInput = (EditText) headerView.findViewById(R.id.uname);
        phoneInput = (EditText) headerView.findViewById(R.id.uphone);
        cityView = (TextView) headerView.findViewById(R.id.ucity);
        carNameView = (TextView) headerView.findViewById(R.id.car_name);
        carImageView = (ImageView) headerView.findViewById(R.id.car_img);
        // Name and phone saved by an earlier finish pre-fill the inputs. Empty values leave the
        // fields blank.
        userName = PreferenceHelper
                .getString(AskFloorPriceActivity.this, "yiche_order_uname", "");
        userPhone = PreferenceHelper
                .getString(AskFloorPriceActivity.this, "yiche_order_uphone", "");
        if (!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
        }
        if (!TextUtils.isEmpty(userPhone)) {
            phoneInput.setText(userPhone);
        }
        // cityName comes from the intent, the saved preference or the settings, depending on the
        // type chosen in initData.
        cityView.setText(cityName);
        ImageLoader.getInstance().displayImage(carImg, carImageView, DisplayOptionsUtils.getDefaultOptions());
        carNameView.setText(carName);
    }

    private void initTitleBar() {
        getTitleBar().setTitle("询问底价");
        getTitleBar().addItemLayout(TitleLayout.TitlePosition.HORIZONTAL_LEFT, R.layout.widget_nb_item_back,
                new BackClickListener(AskFloorPriceActivity.this));
        submitButton = (TextView) LayoutInflater.from(AskFloorPriceActivity.this).inflate(R.layout
                .widget_nb_item_green_btn, null);
        submitButton.setText("提交");
        getTitleBar().addItemView(TitleLayout.TitlePosition.HORIZONTAL_RIGHT, submitButton,
                new SubmitClickListener(AskFloorPriceActivity.this));
    }

    /**
     * Returns true only when the form can be sent. It also copies the inputs into userName and
     * userPhone and, in dealer modes, rebuilds the dealer strings, so it has to run before
     * submitOrder. Checks run in a fixed order, and the first failing one shows its toast and
     * stops.
     */
    final boolean validateInput() {
        userName = nameInput.getText().toString();
        userPhone = phoneInput.getText().toString();
        // In dealer modes, an empty dealer list means no dealer in the chosen city quotes this
        // car. This is reported before any field is checked.
        if ((priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR)
                && dealerAdapter.getItems() != null && dealerAdapter.getItems().size() == 0) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "该地区暂无经销商报价");
            return false;
        }
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
            dealerIdsValue = "";
            dealerNamesValue = "";
        }
        // Ticked rows are appended in list order. For example, ticked rows with ids 11 and 33 give
        // "11,33". The comma is added only when something is already in the string.
        for (int i = 0; i < dealerAdapter.getItems().size(); i++) {
            if (dealerAdapter.getItem(i).isChecked()) {
                if (!TextUtils.isEmpty(dealerIdsValue)) {
                    dealerIdsValue += ",";
                    dealerNamesValue += ",";
                }
                dealerIdsValue += dealerAdapter.getItem(i).getDealerID();
                dealerNamesValue += dealerAdapter.getItem(i).getDealerName();
            }
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "用户名不能为空");
            return false;
        } else if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "手机号码不能为空");
            return false;
        } else if (TextUtils.isEmpty(cityId)) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "请选择城市");
            return false;
        } else if ((priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) && TextUtils
                .isEmpty(dealerIdsValue)) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "请选择经销商");
            return false;
        } else if (!PhoneUtils.isPhoneNumber(userPhone)) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "手机号码格式不对");
            return false;
        } else if (TextUtils.isEmpty(carId) || ((priceType == TYPE_CAR_PRICE || priceType ==
                TYPE_DEALER_CAR) && TextUtils.isEmpty(dealerIdsValue))) {
            ToastUtils.showToast(AskFloorPriceActivity.this, "传递参数出错，请刷新页面");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dealer modes send the dealer ids in the sixth argument and answer through
     * OrderSuccessCallback. Car-price mode sends them in the fifth with OrderCallback. The three
     * numbers after them are the same in both calls.
     */
    final void submitOrder() {
        System.out.println(dealerIdsValue);
        if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
            ApiClient.submitPriceInquiry(carId, cityId, userName, userPhone, null, dealerIdsValue,
                    1,
                    65,
                    187, new OrderSuccessCallback(AskFloorPriceActivity.this));
        } else {
            ApiClient.submitPriceInquiry(carId, cityId, userName, userPhone, dealerIdsValue, null,
                    1,
                    65,
                    187, new OrderCallback(AskFloorPriceActivity.this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the city view is bound to this handler. It opens the city picker under
        // DEALER_PRICE_REQUEST whatever the inquiry type.
        switch (v.getId()) {
            case R.id.ucity:
                Intent intent = new Intent(context, CityListYiCheActivity.class);
                startActivityForResult(intent, DEALER_PRICE_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only on RESULT_OK with data, and only when the picked id differs from
        // the current one, so picking the same city or car again reloads nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (DEALER_PRICE_REQUEST == requestCode && data != null) {
                String cityIdFromList = data.getStringExtra("tag_city_id");
                String cityNameFromList = data.getStringExtra("tag_city_name");
                if (!TextUtils.isEmpty(cityIdFromList) && !TextUtils.isEmpty(cityNameFromList) &&
                        !cityIdFromList.equals(cityId)) {
                    cityView.setText(cityNameFromList);
                    cityId = cityIdFromList;
                    cityName = cityNameFromList;
                    // A new city refetches dealers only in dealer modes. Car-price mode just shows
                    // the new city.
                    if (priceType == TYPE_DEALER_PRICE || priceType == TYPE_DEALER_CAR) {
                        resetAndRefresh();
                        loadDealers();
                    }
                }
            } else if (CAR_PRICE_REQUEST == requestCode && data != null) {
                String carIdFromList = data.getStringExtra(EXTRA_CAR_ID);
                String carNameFromList = data.getStringExtra(EXTRA_CAR_NAME);
                String carImgFromList = data.getStringExtra(EXTRA_CAR_IMG);
                // All three values must be present, including the picture url, or the result is
                // ignored.
                if (!TextUtils.isEmpty(carIdFromList) && !TextUtils.isEmpty(carNameFromList) &&
                        !TextUtils.isEmpty(carImgFromList) && !carIdFromList.equals(carId)) {
                    carId = carIdFromList;
                    carName = carNameFromList;
                    carImg = carImgFromList;
                    carNameView.setText(carNameFromList);
                    ImageLoader.getInstance().displayImage(carImgFromList, carImageView, DisplayOptionsUtils.getDefaultOptions());
                    // A new car always clears and reloads the dealers for the current city.
                    resetAndRefresh();
                    loadDealers();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
