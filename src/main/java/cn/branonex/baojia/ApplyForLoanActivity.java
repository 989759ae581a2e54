/*
 * Runs a car-loan application screen: it loads one car's details, shows its price and a
 * down-payment estimate, lists matching loan products page by page, and submits the user's name,
 * phone, city, chosen products and optional profile answers as one order. Control starts in
 * onCreate, which restores the saved ApplyLoanInfo and calls loadCarDetail. Its success path binds
 * the car, runs loadProductList(0) and builds the report parameters that submit later serializes.
 * Changing the ratio, the term, the city or the car re-runs the product query from page 1, while
 * the list footer pulls further pages. Submit waits on the online-config request tracked by
 * interestingLoaded, and finish writes the typed name and phone back into the saved loan info.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.adapter.OfferListAdapter;
import cn.branonex.baojia.ui.ApplyLoanFillInfoActivity;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.api.ApiClient;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.CarDetailResponse;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.ProductListResponse;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.model.CarListItem;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.stats.StatsTracker;
import cn.branonex.baojia.utils.PriceUtils;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.utils.ValidationUtils;
import cn.branonex.baojia.widget.LoadMoreFooter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.bumptech.glide.Glide;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.google.gson.Gson;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyForLoanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the fill-info result from the city-picker
     * result; they must stay distinct.
     */
    private static final int REQUEST_FILL_INFO = 10001;
    private static final int REQUEST_SELECT_CITY = 10002;

    /**
     * Parallel to RATE_VALUES: the dialog shows these labels and the tapped index picks the ratio
     * at the same position, so both arrays must keep the same length and order.
     */
    public static final String[] RATE_LABELS = {"", "20%", "30%", "40%", "50%", "60%"};
    public static final float[] RATE_VALUES = {0.0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f};
    // No code is known for a career or a credit record choice: submit leaves those two out.
    public static final int[] CAREER_CODES = {};
    /**
     * Each code array is indexed by the matching choice index stored in ApplyLoanInfo, and
     * submitLoan sends the code at that index; a negative index means the user made no choice and
     * the field is left out.
     */
    public static final int[] INCOME_CODES = {66, 67, 68, 69, 108, 109};
    public static final int[] CERTIFICATE_CODES = {105, 106, 107};
    /**
     * Index 0 maps to 1 and index 1 maps to 0, so the stored choice index is not itself the value
     * sent; the same holds for INSURANCE_CODES and FUNDS_CODES.
     */
    public static final int[] DRIVING_LICENSE_CODES = {1, 0};
    public static final int[] MARITAL_CODES = {216, 215};
    public static final int[] CREDIT_CODES = {};
    public static final int[] EDUCATION_CODES = {171, 172, 173, 174, 175};
    public static final int[] HOUSE_STATE_CODES = {79, 80, 81};
    public static final int[] INSURANCE_CODES = {1, 0};
    public static final int[] FUNDS_CODES = {1, 0};
    /**
     * Length of the verification-code resend lock, converted to milliseconds when the timer is
     * built.
     */
    private static final byte COUNTDOWN_SECONDS = 60;
    /**
     * Sent as the "flag" request parameter, as the string "1".
     */
    private static final byte DEFAULT_FLAG = 1;
    public static final String EMPTY_TEXT = "";

    /**
     * Parallel to yearLabels: the term dialog shows the labels and the tapped index sets loanYears
     * from this array, so 1, 2 or 3 years become 12, 24 or 36 months in the queries.
     */
    public int[] yearValues = {1, 2, 3};
    public String[] yearLabels = {"", "", ""};

    /**
     * Form state shared with the fill-info screen and saved in preferences; its percent map holds
     * per-field completeness shares that updateCompletenessText adds up.
     */
    ApplyLoanInfo loanInfo;

    LoadMoreFooter loadMoreFooter;
    LoadMoreFooter.OnMoreListener moreListener;
    ListView listView;
    OfferListAdapter offerAdapter;
    View headerView;
    View carTypeView;
    ImageView carImage;
    TextView carNameText;
    TextView nakedPriceText;

    EditText nameInput;
    EditText verificationCodeInput;
    EditText phoneInput;
    View verificationCodeLayout;
    TextView fillInfoText;
    TextView cityText;
    TextView sendCodeButton;
    TextView rateText;
    TextView yearText;
    TextView firstPayPriceView;
    View rateGroup;
    View yearGroup;
    View submitButton;

    /**
     * Next product page to request; reset to 1 on a fresh or city refresh and advanced only after
     * a page that returned items.
     */
    int pageIndex = 1;
    /**
     * Last known state of each input, so the text watchers touch the percent map and the
     * completeness text only when a field changes between empty or invalid and filled, not on
     * every keystroke.
     */
    boolean nameFilled;
    boolean phoneValid;

    String carId;
    /**
     * Price in units of ten thousand, kept as text with the unit and suffix characters stripped,
     * so it can be parsed and sent as carprice.
     */
    String carPrice = EMPTY_TEXT;
    String cityId;
    String cityName;
    String seriesId;

    /**
     * Defaults of 0.3 and 3 years match the 30% and 3-year entries of the choice arrays.
     */
    float downPaymentRatio = 0.3f;
    int loanYears = 3;
    private String refer;
    private String pos;

    /**
     * True while the resend timer runs; startCountDown checks it so a second tap cannot start a
     * second timer.
     */
    private boolean countingDown = false;
    private CountDownTimer countDownTimer;
    /**
     * The in-flight product query, kept so a new first-page query and finish can cancel it.
     */
    private Request priceRequest;
    /**
     * Report data built after the car detail loads; sent as JSON inside the order and reported
     * again after a successful order.
     */
    private ReportRequest refParams = new ReportRequest();
    /**
     * Set when a city change starts a refresh, so the loading dialog is shown once the activity
     * has resumed.
     */
    boolean pendingRefresh;
    /**
     * Together these gate submission: submit runs directly once the online-config request has
     * succeeded, and after a recorded failure a further tap submits anyway.
     */
    private int interestingFailCount;
    private boolean interestingLoaded;

    /**
     * Opens the screen for one car; pos is always put, while refer is added only when non-null, so
     * getStringExtra returns null for it otherwise.
     */
    public static void start(Context context, @NonNull String carId, String refer, String pos) {
        Intent intent = new Intent(context, ApplyForLoanActivity.class);
        intent.putExtra("extra_car_id", carId);
        intent.putExtra("pos", pos);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        context.startActivity(intent);
    }

    @Deprecated
    public static void startWithDetails(Context context, String carId,
                                        String fullName, String logo, String carPrice, String refer, String pos) {
        // Opens the screen with the car's name, logo and price as extra values next to the id, pos
        // and optional refer.
        Intent intent = new Intent(context, ApplyForLoanActivity.class);
        intent.putExtra("extra_car_id", carId);
        intent.putExtra("full_name", fullName);
        intent.putExtra("logo", logo);
        intent.putExtra("price", carPrice);
        intent.putExtra("pos", pos);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_loan);
        // Registered here so onEventCarSelected receives cars picked in the brand screen; finish
        // and onDestroy undo it.
        EventBus.getDefault().register(this);
        // Started early so the gating result is likely present before the user taps submit.
        loadInterestingConfig();

        carId = getIntent().getStringExtra("extra_car_id");

        // The app-wide current city seeds cityId before the car-detail request, which is sent with
        // it.
        if (AppContext.currentCity != null) {
            cityId = AppContext.currentCity.getCityId();
        }

        refer = getIntent().getStringExtra("refer");
        pos = getIntent().getStringExtra("pos");
        // Restores the form saved by finish on a previous visit; a fresh ApplyLoanInfo is used
        // when nothing was saved.
        loanInfo = PrefsUtil.getLoanInfo(this);
        if (loanInfo == null) {
            loanInfo = new ApplyLoanInfo();
        }

        // The header holds the car card and the form; it is inflated without a parent because the
        // list adds it as a header view.
        headerView = LayoutInflater.from(this).inflate(R.layout.bj_headview_apply_for_loan, null);

        listView = findViewById(R.id.apply_list_view);
        submitButton = findViewById(R.id.submit);
        loadMoreFooter = new LoadMoreFooter(this, R.drawable.selector_baojia_shape_white_gray, listView);

        // Header and footer are added before setAdapter, the order ListView needs for header and
        // footer views on older platform versions.
        listView.addHeaderView(headerView);
        listView.addFooterView(loadMoreFooter);
        // The listener is kept in a field because loadProductList removes it at the end of the
        // list and puts it back on a fresh refresh.
        loadMoreFooter.setOnMoreListener(moreListener = new LoadMoreFooter.OnMoreListener() {
            @Override
            public void onLoadMore() {
                // Type 1 appends the next page without clearing the list or resetting pageIndex.
                loadProductList(1);
            }
        });
        // views
        carTypeView = headerView.findViewById(R.id.car_type_view);
        carImage = headerView.findViewById(R.id.car_img);
        carNameText = headerView.findViewById(R.id.car_name);
        nakedPriceText = headerView.findViewById(R.id.luo_che_price);

        firstPayPriceView = headerView.findViewById(R.id.first_pay_price);

        fillInfoText = headerView.findViewById(R.id.fill_info_tv);
        nameInput = headerView.findViewById(R.id.et_input_name);
        phoneInput = headerView.findViewById(R.id.et_input_phone);
        cityText = headerView.findViewById(R.id.tv_city);

        verificationCodeLayout = headerView.findViewById(R.id.verification_code_layout);
        verificationCodeInput = headerView.findViewById(R.id.et_input_vercode);
        sendCodeButton = headerView.findViewById(R.id.button_vercode);

        rateText = headerView.findViewById(R.id.rate);
        yearText = headerView.findViewById(R.id.year);
        rateGroup = headerView.findViewById(R.id.rate_group);
        yearGroup = headerView.findViewById(R.id.year_group);

        offerAdapter = new OfferListAdapter(ApplyForLoanActivity.this);
        listView.setAdapter(offerAdapter);

        // When no phone was saved, the courier client supplies the signed-in user's phone, if such
        // a client is available; bindCarInfo later puts it in the phone field.
        if (TextUtils.isEmpty(loanInfo.userTel)) {
            AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);
            if (courierClient != null) {
                loanInfo.userTel = courierClient.getLoginUserPhone(this);
            }
        }

        resetTitle();
        bindListeners();
        // Everything price-dependent waits for this request: the product list, the report
        // parameters and the price text.
        loadCarDetail();
    }

    /**
     * Called after the car detail arrives so seriesId is known; pos and serial id are set only
     * when non-empty, so an earlier value stays when a later car has none. The timestamp records
     * when the car detail loaded, not when the order is sent.
     */
    private void buildRefParams() {
        if (!TextUtils.isEmpty(pos)) {
            refParams.setPos(pos);
        }
        if (!TextUtils.isEmpty(seriesId)) {
            refParams.setSerialId(seriesId);
        }
        refParams.setSubmit("orderLoan");
        refParams.setTimestamp(System.currentTimeMillis());
        refParams.setCarId(carId);
        refParams.setRefer(refer);
    }

    private void resetTitle() {
        setTitle(EMPTY_TEXT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bj_menu_ask_price, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Submit goes ahead only once the online config has loaded; otherwise the request is
        // retried, and loadInterestingConfig itself submits when an earlier attempt already
        // failed.
        if (id == R.id.action_submit) {

            if (interestingLoaded) {
                submitLoan();
            } else {
                loadInterestingConfig();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindListeners() {
        carTypeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        fillInfoText.setOnClickListener(this);
        rateGroup.setOnClickListener(this);
        yearGroup.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The name field contributes a share of 0.12, which updateCompletenessText turns
                // into 12 points; an emptied field puts null under the key, and null entries are
                // skipped in the sum.
                if (TextUtils.isEmpty(s)) {
                    if (nameFilled) {
                        if (loanInfo != null && loanInfo.getPercent() != null) {
                            loanInfo.getPercent().put("userName", null);
                        }
                        nameFilled = false;
                        updateCompletenessText();
                    }

                } else {
                    if (!nameFilled) {
                        if (loanInfo != null && loanInfo.getPercent() != null) {
                            loanInfo.getPercent().put("userName", "0.12");
                        }
                        nameFilled = true;
                        updateCompletenessText();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A valid phone is copied into loanInfo.userTel on every change, even when the
                // flag is already set, so the latest valid number is kept; an invalid or empty
                // field clears the phone share only if it was counted.
                if (!TextUtils.isEmpty(s)) {

                    if (ValidationUtils.isMobileNumber(s.toString().trim())) {
                        loanInfo.userTel = s.toString().trim();
                        if (!phoneValid) {
                            if (loanInfo != null && loanInfo.getPercent() != null) {
                                loanInfo.getPercent().put("", "0.12");
                            }
                            phoneValid = true;
                            updateCompletenessText();
                        }

                    } else {
                        if (phoneValid) {
                            loanInfo.getPercent().put("", null);
                            phoneValid = false;
                            updateCompletenessText();
                        }

                    }

                } else {
                    if (phoneValid) {
                        loanInfo.getPercent().put("", null);
                        phoneValid = false;
                        updateCompletenessText();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field is hidden when this exact trimmed number was verified by an
                // earlier successful order and shown for any other number.
                String mobile = s.toString().trim();
                if (PrefsUtil.isPhoneVerified(ApplyForLoanActivity.this, mobile)) {
                    verificationCodeLayout.setVisibility(View.GONE);
                } else {
                    verificationCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag comes from onActivityResult, which runs before the activity resumes; the dialog
        // opened here is dismissed by the product-list response handler.
        if (pendingRefresh) {
            showLoadingDialog();
            pendingRefresh = false;
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; the picked city comes back through
     * onActivityResult under REQUEST_SELECT_CITY.
     */
    public void selectCity(View view) {

        Intent intent = new Intent(this, CityListYiCheActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_CITY);
    }

    private void updateDownPaymentText() {
        if (TextUtils.isEmpty(carPrice)) {
            firstPayPriceView.setText(EMPTY_TEXT);

        } else {
            // The price is parsed as ten-thousand units, so a price of 20 with ratio 0.3 shows a
            // down payment of 6 (as formatted by PriceUtils), and loanYears 3 shows 36 months.
            double price = PriceUtils.parseDouble(carPrice); // wan
            firstPayPriceView.setText(Html.fromHtml("首付:<font color='#e42737'>"
                    + PriceUtils.formatPrice(price * downPaymentRatio) + "</font>万，还款:<font color='#e42737'>"
                    + loanYears * 12 + ""));
        }
    }

    /**
     * Binds a loaded car to the header card and re-seeds the city and form fields; returns early
     * for a null car or a destroyed activity, since the response may arrive after the screen
     * closed.
     */
    private void bindCarInfo(Car carInfo) {

        if (carInfo == null || isActivityDestroyed()) {
            return;
        }
        Series serial = carInfo.getSerial();
        MarketAttribute marketAttribute = carInfo.getMarket_attribute();
        String averagePrice = marketAttribute.getAverage_price();
        String dealerPriceMin = marketAttribute.getDealer_price_min();
        String officialReferPrice = marketAttribute.getOfficial_refer_price();
        String priceLabel = "";
        // Price source in order of preference: the regional average price, then the lowest dealer
        // price, then the official reference price; the official price gets no label.
        if (TextUtils.isEmpty(averagePrice)) {
            if (!TextUtils.isEmpty(dealerPriceMin)) {
                carPrice = dealerPriceMin;
            } else {
                carPrice = officialReferPrice;

            }

            if (!TextUtils.isEmpty(dealerPriceMin)) {
                priceLabel = "经销商最低报价";
            }

        } else {
            carPrice = averagePrice;
            priceLabel = "地区经销商平均价格";
        }
        // Strips the unit and "from" suffix characters, so a text such as 12.5 followed by them
        // becomes 12.5 and can be parsed and sent as a number.
        if (carPrice != null) {
            carPrice = carPrice.replaceAll("万", "").replaceAll("起", "");
        }

        String picture;
        if (serial != null) {
            picture = serial.getPicture();
        } else {
            picture = EMPTY_TEXT;
        }
        Glide.with(this).load(picture).into(carImage);

        carNameText.setText(PriceUtils.nullToEmpty(serial != null ? serial.getAliasName() : null) + " " + marketAttribute.getYear() + ""
                + PriceUtils.nullToEmpty(carInfo.getCar_name()));

        nakedPriceText.setText(Html.fromHtml(priceLabel + "：<font color = '#e42737'>" + carPrice + "</font>万"));

        updateDownPaymentText();

        // The app-wide current city, when set, replaces cityId and cityName on every bind,
        // including a rebind after a new car is picked.
        if (AppContext.currentCity != null) {
            cityId = AppContext.currentCity.getCityId();
            cityName = AppContext.currentCity.getCityName();
        }

        // Null or empty ids and names are stored as EMPTY_TEXT, so loanInfo never holds null for
        // them.
        cityId = TextUtils.isEmpty(cityId) ? EMPTY_TEXT : cityId;

        loanInfo.cityId = cityId;

        cityName = TextUtils.isEmpty(cityName) ? EMPTY_TEXT : cityName;
        loanInfo.cityName = cityName;
        // Names and phones saved in preferences are fallbacks; values already held in loanInfo
        // take priority.
        String name = PrefsUtil.getString(this, "yiche_order_uname", EMPTY_TEXT);
        String phone = PrefsUtil.getString(this, "yiche_order_uphone", EMPTY_TEXT);
        if (loanInfo != null) {
            if (!TextUtils.isEmpty(loanInfo.userName)) {
                name = loanInfo.userName;
            }
            if (!TextUtils.isEmpty(loanInfo.userTel)) {
                phone = loanInfo.userTel;
            }
            cityText.setText(PriceUtils.nullToEmpty(cityName));
        }
        // Setting the fields fires the text watchers, which update the completeness flags and the
        // percent map before the total is refreshed just below.
        nameInput.setText(PriceUtils.nullToEmpty(name));
        phoneInput.setText(PriceUtils.nullToEmpty(phone));
        updateCompletenessText();

        if (PrefsUtil.isPhoneVerified(this, phone)) {
            verificationCodeLayout.setVisibility(View.GONE);
        } else {
            verificationCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    //refreshType 0首次加载或条件变更，1加载更多，2选择城市刷新
    private void loadProductList(final int refreshType) {

        // Fresh and city refreshes cancel any running query so a stale page cannot be appended,
        // clear the list, restart at page 1 and re-attach the load-more listener that an earlier
        // end of list removed.
        if (refreshType == 0 || refreshType == 2) {
            if (priceRequest != null && !priceRequest.isCanceled()) {
                priceRequest.cancel();
            }
            offerAdapter.clearItems();
            pageIndex = 1;
            loadMoreFooter.setOnMoreListener(moreListener);
        }
        if (refreshType == 0) {
            showLoadingDialog();
        }
        loadMoreFooter.setIsRefresh(true);

        // The term is sent in months, for example 3 years becomes 36.
        priceRequest = ApiClient.getLoanProducts(getApplicationContext(), carId, carPrice, cityId, downPaymentRatio,
                loanYears * 12, pageIndex, EMPTY_TEXT, new ResponseListener<ProductListResponse>() {
                    @Override
                    public void onResponse(ProductListResponse response) {
                        if (response.getCode() == 1 && response.data != null) {

                            // An empty page on an empty list is a no-result case: the server
                            // message is shown and the footer message stays tappable. An empty
                            // page after earlier pages marks the end: the more listener is removed
                            // and a non-tappable message is shown.
                            if (response.data.list == null || response.data.list.isEmpty()) {
                                if (offerAdapter.isEmpty()) {
                                    ToastUtils2.show(getApplicationContext(), response.getMsg());
                                    loadMoreFooter.showMessage(EMPTY_TEXT, true);
                                } else {
                                    loadMoreFooter.setOnMoreListener(null);
                                    loadMoreFooter.showMessage("没有更多数据", false);
                                }
                            } else {
                                offerAdapter.addItems(response.data.list);
                                loadMoreFooter.showMore();
                                // pageIndex advances only after a page with items, so a failed or
                                // empty request is retried with the same page number.
                                pageIndex++;
                            }
                        } else {
                            ToastUtils2.show(getApplicationContext(), EMPTY_TEXT);
                            loadMoreFooter.showMessage(EMPTY_TEXT, true);
                        }
                        // Dismissed on every path, which also closes the dialog opened by
                        // onPostResume after a city change.
                        dismissLoadingDialog();
                        loadMoreFooter.setIsRefresh(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        loadMoreFooter.showMessage(EMPTY_TEXT, true);
                        dismissLoadingDialog();
                        loadMoreFooter.setIsRefresh(false);
                    }
                });
    }

    /**
     * Also used when a new car is selected; a success triggers loadProductList(0), which opens its
     * own loading dialog after this one is dismissed.
     */
    private void loadCarDetail() {
        showLoadingDialog();
        ApiClient.getCarDetail(this, carId, cityId, new ResponseListener<CarDetailResponse>() {
            @Override
            public void onResponse(CarDetailResponse response) {
                dismissLoadingDialog();
                // A response code other than 1 closes the dialog without a message.
                if (response.getCode() == 1) {
                    Car carInfo = response.data.car;
                    if (carInfo != null) {
                        seriesId = carInfo.getSeriesId();
                        bindCarInfo(carInfo);
                        loadProductList(0);
                        buildRefParams();
                    } else {
                        ToastUtils2.show(getApplicationContext(), EMPTY_TEXT);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils2.show(getApplicationContext(), EMPTY_TEXT);
            }
        });

    }

    /**
     * Sums every non-empty share in the percent map, scales by 100, rounds and caps at 100; for
     * example, name 0.12 plus phone 0.12 gives 24%, and a total of 0 shows the empty text instead
     * of a percentage.
     */
    private void updateCompletenessText() {

        if (loanInfo != null) {
            float percentResult = 0;
            if (loanInfo.getPercent() != null) {
                Set<String> keys = loanInfo.getPercent().keySet();
                for (String key : keys) {
                    String percent = loanInfo.getPercent().get(key);
                    if (!TextUtils.isEmpty(percent)) {
                        percentResult += PriceUtils.parseDouble(percent);
                    }
                }
            }
            percentResult *= 100;
            if (percentResult == 0) {
                fillInfoText.setText(EMPTY_TEXT);
            } else {
                int completeness = Math.round(percentResult);
                completeness = completeness > 100 ? 100 : completeness;
                fillInfoText.setText(Html.fromHtml("信息完整度 <font color = '#e42737'>" + completeness + "%</font>"));
            }

        }
    }

    //请求在线参数 baojia_interesting_url 配置的地址
    private void loadInterestingConfig() {
        String url = OnlineConfigAgent.getInstance().getConfigParams(this, "baojia_interesting_url");
        // Runs only until one request has succeeded; the callbacks set the loaded flag or count a
        // failure.
        if (!interestingLoaded) {
            ApiClient.requestInteresting(this, new RequestParams(), url, new ResponseListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (response != null && response.getCode() == 1) {
                        interestingLoaded = true;
                    } else {
                        interestingFailCount++;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    interestingFailCount++;
                    interestingLoaded = false;
                }
            });
            // This check runs right after the request is queued, before its callback, so it sees
            // only failures from earlier attempts: the first tap only requests, and a tap after a
            // recorded failure both retries and submits.
            if (interestingFailCount >= 1) {
                submitLoan();
            }
        }
    }

    /**
     * Validates the form in order (at most 3 products, name, phone format, code when the code
     * field is shown, city, at least one product), stops at the first failure with a message, then
     * builds and sends the order.
     */
    public void submitLoan() {
        StatsTracker.onEvent(ApplyForLoanActivity.this, EMPTY_TEXT);
        final List<CarListItem> list = offerAdapter.getSelectedItems();
        // This list is read before the other checks, so the limit of 3 applies to the same
        // selection that is later encoded as schemes.
        if (list.size() > 3) {
            ToastUtils2.show(this, "一次最多申请3个金融产品");
            return;
        }
        final String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(this, "");
            return;
        }

        // The phone is checked and sent as typed, without the trim the watchers and the send-code
        // button apply.
        final String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show(this, "请填写手机号");
            return;
        } else if (!ValidationUtils.isMobileNumber(phone )) {
            ToastUtils2.show(this, "手机号码格式不对");
            return;
        }
        final String validCode = verificationCodeInput.getText().toString().trim();

        if (verificationCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validCode)) {
            ToastUtils2.show(this, "请填写手机验证码");
            return;
        }

        if (TextUtils.isEmpty(cityId)) {
            ToastUtils2.show(this, EMPTY_TEXT);
            return;
        }

        if (offerAdapter.getSelectedItems() == null || offerAdapter.getSelectedItems().size() == 0) {
            ToastUtils2.show(this, "您还没有选择金融产品");
            return;
        }

        showLoadingDialog();

        // Each product becomes PackageId_ProductId_PromotionId, with 0 for a missing promotion,
        // joined by commas; products (12, 345, none) and (7, 8, 9) give "12_345_0,7_8_9".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            CarListItem item = list.get(i);
            buffer.append(item.PackageId);
            buffer.append("_");
            buffer.append(item.ProductId);
            buffer.append("_");
            buffer.append(item.ProductPromotionId == null ? "0" : item.ProductPromotionId);
            if (i != list.size() - 1) {
                buffer.append(",");
            }
        }
        String schemes = buffer.toString();
        RequestParams params = new RequestParams();
        try {
            params.put("username", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("call_time", System.currentTimeMillis());
        params.put("usertel", phone);
        params.put("validcode", validCode);
        params.put("cityid", cityId);
        params.put("from", AppContext.getFrom());
        params.put("carid", carId);
        params.put("carprice", carPrice);
        params.put("schemes", schemes);
        params.put("flag", String.valueOf(DEFAULT_FLAG));
        params.put("refparams", new Gson().toJson(refParams));
        if (loanInfo != null) {
            // The fill-info choices are indices into the code arrays above; each index of 0 or
            // more is replaced by the code at that position.
            if (loanInfo.getCertificateType() >= 0) {
                params.put("certificatetype", String.valueOf(CERTIFICATE_CODES[loanInfo.getCertificateType()]));
            }

            if (!TextUtils.isEmpty(loanInfo.getCertificateNumber())) {
                params.put("certificatenumber", loanInfo.getCertificateNumber());

            }

            if (loanInfo.getCareer() >= 0 && loanInfo.getCareer() < CAREER_CODES.length) {
                params.put("career", CAREER_CODES[loanInfo.getCareer()] + "");
            }
            if (loanInfo.getIncome() >= 0) {
                params.put("income", INCOME_CODES[loanInfo.getIncome()] + "");
            }
            if (loanInfo.getInsurance() >= 0) {
                params.put("insurance", INSURANCE_CODES[loanInfo.getInsurance()] + "");
            }
            if (loanInfo.getFunds() >= 0) {
                params.put("funds", FUNDS_CODES[loanInfo.getFunds()] + "");
            }

            if (loanInfo.getCredit() >= 0 && loanInfo.getCredit() < CREDIT_CODES.length) {
                params.put("credit", CREDIT_CODES[loanInfo.getCredit()] + "");
            }

            if (loanInfo.getHouseState() >= 0) {
                params.put("housestate", HOUSE_STATE_CODES[loanInfo.getHouseState()] + "");
            }

            if (loanInfo.getMaritalStatus() >= 0) {
                params.put("maritalstatus", MARITAL_CODES[loanInfo.getMaritalStatus()] + "");
            }
            if (loanInfo.getEducation() >= 0) {
                params.put("education", EDUCATION_CODES[loanInfo.getEducation()] + "");
            }
            if (loanInfo.getIsHaveDrivingLicense() >= 0) {
                params.put("ishavedrivinglicense", DRIVING_LICENSE_CODES[loanInfo.getIsHaveDrivingLicense()] + "");
            }
        }
        ApiClient.submitLoanOrder(this, params, new ResponseListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissLoadingDialog();
                // A successful order reports the referral data and records the phone as verified,
                // so the next visit with the same number hides the code field; a failed order
                // shows the server message only when one is present.
                if (response.getCode() == 1) {
                    ApiClient.reportOrderRefParams(ApplyForLoanActivity.this, refParams);
                    ToastUtils2.show(getApplicationContext(), "您的订单已提交成功，稍后我们会联系您");
                    PrefsUtil.saveVerifiedPhone(ApplyForLoanActivity.this, phone);
                } else if (!TextUtils.isEmpty(response.getMsg())){
                    ToastUtils2.show(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                ToastUtils2.show(getApplicationContext(), "");
            }
        });
    }

    /**
     * Requests an SMS code; the countdown is started by the caller right after this call, not in
     * the callback.
     */
    private void sendVerificationCode(String mobile) {
        ApiClient.sendVerifyCode(getApplicationContext(), mobile, new ResponseListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.getCode() == 1) {
                    ToastUtils2.show(getApplicationContext(), "验证码已发送");
                } else {
                    String msg = response.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(getApplicationContext(), msg);
                        // The button is re-enabled only when the failure carries a message or the
                        // request errors; a failure without a message leaves the countdown
                        // running.
                        resetSendButton();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ToastUtils2.show(getApplicationContext(), "");
                resetSendButton();
            }

            // Clearing countingDown lets the next tap start a new timer.
            private void resetSendButton() {
                sendCodeButton.setText("");
                sendCodeButton.setEnabled(true);
                countingDown = false;
            }
        });
    }

    private void startCountDown() {
        // Builds a 60-second timer ticking each second, shows the full count at once and disables
        // the button until onFinish or a send failure re-enables it.
        if (!countingDown) {
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(COUNTDOWN_SECONDS),
                    TimeUnit.SECONDS.toMillis(1)) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks and the finish can still arrive after the activity is torn down, so
                    // the views are touched only while it is alive.
                    if (!isActivityDestroyed()) {
                        // toSeconds truncates, so a tick at 59,400 ms shows 59.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        sendCodeButton.setText(getString(R.string.bj_second_count_down, String.valueOf(seconds)));
                    }
                }

                @Override
                public void onFinish() {
                    if (!isActivityDestroyed()) {
                        sendCodeButton.setText("");
                        sendCodeButton.setEnabled(true);
                        countingDown = false;
                    }
                }
            };
            countDownTimer.start();
            countingDown = true;
            sendCodeButton.setText(getString(R.string.bj_second_count_down, String.valueOf(COUNTDOWN_SECONDS)));
            sendCodeButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The fill-info screen returns a whole ApplyLoanInfo that replaces the current one,
        // percent map included, so the completeness text is recomputed from it.
        if (requestCode == REQUEST_FILL_INFO && resultCode == RESULT_OK) {
            if (data != null) {
                loanInfo = (ApplyLoanInfo) data.getSerializableExtra(ApplyLoanFillInfoActivity.EXTRAL_MODEL);
                updateCompletenessText();
            }
        } else if (requestCode == REQUEST_SELECT_CITY && resultCode == RESULT_OK) {
            String newCityId = data.getStringExtra("tag_city_id");
            String newCityName = data.getStringExtra("tag_city_name");
            // Only a city with both id and name that differs from the current id causes a refresh;
            // type 2 clears the list without opening the dialog, which onPostResume shows instead.
            if (!TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newCityName)) {
                if (!newCityId.equals(cityId)) {
                    cityText.setText(newCityName);
                    cityId = newCityId;
                    cityName = newCityName;
                    pendingRefresh = true;
                    loadProductList(2);
                }
            }
        }
    }

    /**
     * Receives the car picked in the brand screen; reloading the detail rebinds the header,
     * reloads products and rebuilds the report parameters for the new car.
     */
    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        carId = event.carId;
        loadCarDetail();
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (priceRequest != null) {
            priceRequest.cancel();
        }
        // The typed name and phone are saved with the rest of the form so onCreate can restore
        // them on the next visit.
        loanInfo.userName = nameInput.getText().toString();
        loanInfo.userTel = phoneInput.getText().toString();
        PrefsUtil.saveLoanInfo(this, loanInfo);
    }

    @Override
    protected void onDestroy() {
        // Guarded because finish may already have unregistered this activity; the timer is
        // cancelled again in case the activity ends without finish.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == carTypeView) {
            // The chosen car comes back as a CarSelectedEvent rather than an activity result.
            SelectCarBrandActivity.start(v.getContext());
        } else if (v == sendCodeButton) {
            // The trimmed number must be non-empty and pass the mobile check before a code is
            // requested and the resend lock starts.
            String mobile = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils2.show(v.getContext().getApplicationContext(), "手机号码不能为空");
            } else if (!ValidationUtils.isMobileNumber(mobile)) {
                ToastUtils2.show(v.getContext().getApplicationContext(), "手机号码不合法，请重新输入");
            } else {
                sendVerificationCode(mobile);
                startCountDown();
            }
        } else if (v == fillInfoText) {
            Intent intent = new Intent(v.getContext(), ApplyLoanFillInfoActivity.class);
            // The form is passed as a Serializable extra, so the fill-info screen edits its own
            // copy and returns it under the same key.
            intent.putExtra(ApplyLoanFillInfoActivity.EXTRAL_MODEL, loanInfo);
            startActivityForResult(intent, REQUEST_FILL_INFO);
        } else if (v == rateGroup) {
            new AlertDialog.Builder(v.getContext())
                    .setTitle("")
                    .setItems(RATE_LABELS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped index selects both the ratio and its label; index 0 gives
                            // a ratio of 0.0, and the price text and product list are refreshed
                            // with the new ratio.
                            downPaymentRatio = RATE_VALUES[which];
                            updateDownPaymentText();
                            if (which == 0) {
                                rateText.setText(RATE_LABELS[which]);
                            } else {
                                rateText.setText("" + RATE_LABELS[which]);
                            }
                            loadProductList(0);
                        }
                    }).show();
        } else if (v == yearGroup) {
            new AlertDialog.Builder(v.getContext())
                    .setTitle("")
                    .setItems(yearLabels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped index picks the term in years, for example index 2 gives
                            // 3 years, then the down-payment text and the first product page are
                            // reloaded.
                            loanYears = yearValues[which];
                            updateDownPaymentText();
                            yearText.setText("" + yearLabels[which]);
                            loadProductList(0);
                        }
                    }).show();
        } else if (v == submitButton) {
            // Same gate as the submit menu item: submit directly once the online config has
            // loaded, otherwise retry it.
            if (interestingLoaded) {
                submitLoan();
            } else {
                loadInterestingConfig();
            }

        }
    }
}
