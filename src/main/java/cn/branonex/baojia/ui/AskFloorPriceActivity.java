/*
 * Runs a form page where a user asks dealers for a car's lowest price or books a test drive, with
 * the form held in the header of a dealer list. onCreate reads the entry type, order type, car and
 * city from the intent or from saved preferences. loadPriceData then fetches car details and
 * dealer lists, binds them into the header, pre-checks the first dealers and stores the car and
 * dealers locally. A submit goes through doSubmit's checks, an optional service notice, a privacy
 * prompt and then submitEnquiry, whose reply leads to a result page, an SMS code row or a name
 * verification dialog. finish writes the entered name, phone and city back to preferences so the
 * next visit starts with them.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ServiceType;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.db.CollectionStore;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.event.OrderRefreshEvent;
import cn.branonex.baojia.model.AskFloorData;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.model.CollectionCar;
import cn.branonex.baojia.model.SubmitOrderResult;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.model.DealerPrice;
import cn.branonex.baojia.model.DealerSelection;
import cn.branonex.baojia.model.ProtocolInfo;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.CaptchaData;
import cn.branonex.baojia.ui.adapter.AskFloorPriceDealerAdapter;
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.utils.PriceUtils;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.baojia.utils.CollectionUtils;
import cn.branonex.baojia.utils.MenuItemUtils;
import cn.branonex.baojia.utils.AutoFillUtils;
import cn.branonex.baojia.utils.order.Draft;
import cn.branonex.baojia.utils.order.Privacy;
import cn.branonex.baojia.viewModel.SendSmsViewModel;
import cn.branonex.baojia.widget.AutoScaleImageVIew;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.dialog.VerifyDialog;
import cn.branonex.baojia.widget.dialog.LoanInfoDialog;
import cn.branonex.baojia.widget.dialog.ConfirmDialog;
import cn.branonex.baojia.widget.dialog.CaptchaDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.CLSwitch;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.CourierUri;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.network.RequestParams;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.dratetia.support.sourcetracker.SourceTracker;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AskFloorPriceActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Default entry type when the intent has none. PICKCAR_TYPE, YICHEIMG_TYPE, COLLECTION_TYPE
     * and EASYASK_TYPE form one group: it shows the city picker, stores the car on load, reloads
     * on a city change and builds the submitted car name from series, year and car.
     * DEPRECIATE_TYPE, and any other value, takes dealer ids and city from the intent and hides
     * the dealer list.
     */
    public static final int PICKCAR_TYPE = 1000;
    //点击经销商列表
    public static final int DEPRECIATE_TYPE = 1001;
    /**
     * Every branch in this class treats this type exactly like PICKCAR_TYPE.
     */
    public static final int YICHEIMG_TYPE = 1002;
    //点击我的关注
    public static final int COLLECTION_TYPE = 1003;
    //快速询价入口
    public static final int EASYASK_TYPE = 1004;

    /**
     * Intent extra keys read in onCreate and written by the enterActivity overloads below.
     */
    public static final String EXTRA_CITYID = "extra_cityid";
    public static final String EXTRA_CITYNAME = "extra_cityname";
    public static final String EXTRA_CARID = "extra_carid";
    public static final String EXTRA_DEALERID = "extra_dealerid";
    /**
     * Key for the entry type, which selects the branches described on PICKCAR_TYPE.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Key for the order type: ORDER_TYPE_ASK_PRICE or ORDER_TYPE_RESERVATION_DRIVE.
     */
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";

    /**
     * Order types are sent as "ordertypeid". The reservation type changes the title and button
     * text, hides the tip row, skips channel info, and passes price_type 3 to the result page
     * instead of 1.
     */
    public static final int ORDER_TYPE_ASK_PRICE = 1;

    public static final int ORDER_TYPE_RESERVATION_DRIVE = 2;

    public static final String EXTRA_STRING_FROM = "extra_string_from";

    public static final int PAGESIZE = 1000;
    /**
     * Request code for the city picker started from onClick; onActivityResult handles only results
     * that carry this code.
     */
    private static final int CITY_REQUEST_CODE = 10000;
    private EditText uname;
    private EditText uphone;
    private TextView ucity;
    private String cityId;
    private String cityName;
    private String carId;
    /**
     * Starts empty. DEPRECIATE_TYPE entries set it from the intent, and collectSelectedDealers
     * replaces it with a JSON array of checked dealers whenever the adapter holds any dealers. It
     * is sent as "dealerids".
     */
    private String dealerIds = "";
    private TextView submitButton;
    private TextView warnTipText;
    private TextView phoneText;
    private TextView nameText;
    private View phoneDivider;
    private View nameDivider;
    private RecyclerView dealerRecyclerView;
    private View headView;
    private TextView descText;
    private View loadingView;
    /**
     * Starts at 1 and goes up after each complete load. Only page 1 pre-checks dealers and may
     * show the empty-list prompt, and resetListData returns it to 1 before a reload.
     */
    private int pageIndex = 1;
    private LinearLayout dealerLayout;
    private TextView carNameText;
    private TextView tipText;
    private TextView askLowestText;
    private TextView dealerListPrompt;
    private View carListButton;
    private LinearLayout cityLayout;
    private View arrowView;
    private View tipView;

    private ManOrWomenSelectView manOrWomenSelectView;

    private RequestManager glide;

    private AskFloorPriceDealerAdapter dealerAdapter;
    /**
     * Shared by loadPriceData, the favorite sync, submitEnquiry, the ref-param save and the
     * session request.
     */
    ApiService apiService = ApiServiceFactory.create(ApiService.class);

    /**
     * Local store for favorite cars, fetched dealers, last-asked and latest dealers, and the
     * dealers selected at submit time.
     */
    private CollectionStore dealerDao;

    private int entryType;
    private int orderType;
    /**
     * How many of the top sorted dealers start checked. onCreate reads it from online config, and
     * each load may replace it with the server's config.dealer.android value.
     */
    private int randomDealerCount;

    /**
     * referFrom and position come from the intent. Both go into refParams and are passed on to the
     * result page.
     */
    private String referFrom;
    private int position;

    private RoundedImageView carImage;
    private String allSpell;

    private View carLayout;
    //首页-百家-快速询价
    private View easyCarLayout;
    private TextView carNameLabel;

    private String fromSource;
    //通道logo
    private String channelPicture;
    //通道id
    private String channelId;
    //用户来源
    private String sourceFlag;

    /**
     * Set from the details of each loaded response. It is null until the first load that carries a
     * dealer list succeeds.
     */
    private Car currentCar;
    /**
     * Derived in bindCarInfo from market prices, with the unit characters removed. It is passed to
     * the result page and may be null.
     */
    private String referencePrice;

    /**
     * 询价参数
     */
    private String userName;
    /**
     * Raw phone value used for submit, SMS and the privacy check. It is set by the text watcher
     * and by autofill, and may differ from the formatted text shown in uphone.
     */
    private String phone;
    //性别
    private int sex = 1;
    /**
     * Cleared and refilled by collectSelectedDealers, then written to the store by doSubmit.
     */
    private ArrayList<DealerModel> selectedDealers = new ArrayList<>();
    private CLSwitch buyCarSwitch;
    private TextView buyCarSubtitleText;
    private TextView buyCarTitleText;
    private TextView loanSubtitleText;
    private TextView loanTitleText;
    private LinearLayout loanLayout;
    private CLSwitch loanSwitch;

    private CheckBox privacyCheckBox;
    private TextView privacyTitleText;
    private LinearLayout privacyLayout;
    private View privacyDivider;

    private LinearLayout smsCodeLayout;
    private View smsDivider;
    private EditText smsCodeEdit;
    private TextView getSmsButton;

    private SendSmsViewModel smsViewModel;
    private CaptchaDialog captchaDialog;

    private LinearLayout buyCarLayout;

    /**
     * Created in onCreate. It runs the SMS countdown ticks, and onDestroy removes every pending
     * tick.
     */
    private Handler handler;
    /**
     * Seconds left on the SMS countdown; reset to 60 when the countdown ends.
     */
    private int countdownStart = 60;

    /**
     * The body of the last price response, stored before any validity check, so it can hold a
     * response without a dealer list. bindCarInfo, onClick and doSubmit read its flags and texts.
     */
    private AskFloorData priceInfo;
    /**
     * Set by bindLoanInfo on every successful load, even when it is null. The loan row click uses
     * it to choose between opening LoanInfoDialog and switching on directly.
     */
    private AskFloorData loanPriceInfo;


    @Override
    public void finish() {
        // Unregistered in finish so car-selection events stop as soon as the page starts closing.
        // onDestroy also unregisters when the page is destroyed without finish.
        EventBus.getDefault().unregister(this);
        // The name is saved from the field text, but the phone is saved from the raw phone value,
        // and only when the phone field shows something.
        if (!TextUtils.isEmpty(uname.getText().toString())) {
            PrefsUtil.put(this, "yiche_order_uname", uname.getText().toString());
        }

        if (!TextUtils.isEmpty(uphone.getText().toString())) {
            PrefsUtil.put(this, "yiche_order_uphone", phone);
        }

        // City is saved only as an id and name pair. onCreate reads these keys for every entry
        // type except COLLECTION_TYPE.
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            PrefsUtil.put(this, "yiche_order_cityid", cityId);
            PrefsUtil.put(this, "yiche_order_cityname", cityName);
        }
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // The isRegistered check is needed because finish normally unregisters first, and a second
        // unregister would act on an object that is no longer registered.
        hideKeyBoard();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending countdown tick, so none runs against this page's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_floor_price);
        // Registered before the first load so that a CarSelectedEvent from the car pickers can
        // replace carId and reload.
        EventBus.getDefault().register(this);
        glide = Glide.with(this);
        handler = new Handler();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A digits-only config string such as "5" gives 5. A non-digit string such as "a" leaves
        // the count at 0. A null or empty value, or one too large for an int, throws inside the
        // try and falls back to 3.
        try {
            String dealerCount = com.dratetia.support.config.OnlineConfig.getInstance().getString("baojia_random_dealer_count");
            if (TextUtils.isDigitsOnly(dealerCount)) {
                randomDealerCount = Integer.parseInt(dealerCount);
            }
        } catch (Exception e) {
            randomDealerCount = 3;
        }
        // failCount is still 0 at this point, so this call only starts the session request and
        // never submits.
        checkSessionAndSubmit();
        // Prepared with the submitting title before any submission can reach showLoadingDialog.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle(R.string.bj_submiting);


        dealerDao = new CollectionStore(this);

        carId = getIntent().getStringExtra(EXTRA_CARID);
        // An intent without a type falls back to PICKCAR_TYPE, and one without an order type falls
        // back to asking price.
        entryType = getIntent().getIntExtra(EXTRA_TYPE, PICKCAR_TYPE);
        orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, ORDER_TYPE_ASK_PRICE);
        referFrom = getIntent().getStringExtra("refer");
        // Defaults to 0 when the caller passed a negative position, because enterActivity then
        // leaves the extra out.
        position = getIntent().getIntExtra("pos", 0);
        fromSource = getIntent().getStringExtra(EXTRA_STRING_FROM);
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) {
            //COLLECTION_TYPE 从我的关注进入时外面传入城市信息，否则使用上次信息
            if (entryType == COLLECTION_TYPE) {
                cityId = getIntent().getStringExtra(EXTRA_CITYID);
                cityName = getIntent().getStringExtra(EXTRA_CITYNAME);
            } else {
                cityId = PrefsUtil.get(this, "yiche_order_cityid", "");
                cityName = PrefsUtil.get(this, "yiche_order_cityname", "");
            }

            // If either saved value is missing, both are taken from the app's current city. If
            // that is null too, the city stays empty and the price request is sent with it.
            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                if (AppConfig.currentCity != null) {
                    cityId = AppConfig.currentCity.getCityId();
                    cityName = AppConfig.currentCity.getCityName();
                }
            }
            //快速询价获取未提交草稿
            if (entryType == EASYASK_TYPE) {
                if (TextUtils.isEmpty(carId)) {
                    carId = Draft.getCarId();
                }
            }
        } else {
            // Dealer ids and city come only from the intent here, with no fallback to saved or
            // current city.
            dealerIds = getIntent().getStringExtra(EXTRA_DEALERID);
            cityId = getIntent().getStringExtra(EXTRA_CITYID);
            cityName = getIntent().getStringExtra(EXTRA_CITYNAME);
        }

        // Views and listeners must exist before loadPriceData, because its callback binds into
        // them. updateBottomButtons(false) then chooses the first visible submit control.
        initNavigationBar();
        initView();
        initEvent();
        loadPriceData();
        updateBottomButtons(false);

        hideKeyBoard();
        Analytics.onEvent(this, "data_page", "askprice");

        // Obtained through the activity so the model outlives configuration changes; initData then
        // observes its result.
        smsViewModel = ViewModelProviders.of(this).get(SendSmsViewModel.class);
        initData();
    }

    private void initData() {
        // The observer is bound to this activity's lifecycle, and every SMS send result is handled
        // by handleSmsResult.
        smsViewModel.getResult().observe(this, response -> handleSmsResult(response));
    }

    private void initEvent() {
        cityLayout.setOnClickListener(this);
    }

    private void initNavigationBar() {
        // The reservation title is set first. The quick-ask entry then overrides whichever title
        // was set.
        if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
            setTitle(R.string.bj_reservation_drive);
        } else {
            setTitle(R.string.bj_ask_lowest_price);
        }

        if (entryType == EASYASK_TYPE) {
            setTitle("快速询价");
        }

        // Adds a text "submit" item to the toolbar that is always shown as an action.
        MenuItem item = mToolbar.getMenu().add(0, Menu.FIRST, Menu.NONE, "提交");
        MenuItemCompat.setActionProvider(item, new cn.branonex.wzsearch.widget.toolbar.ClTextMenuItemProvider(this));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemUtils.tint(item, getResources().getColor(R.color.clTextColorHighlight));
        View view = MenuItemCompat.getActionView(item);
        // Clicks are handled only if the action provider produced a view.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(view.getContext(), "804_xcxdj", "右上角提交点击");
                    // Same gate as the on-page buttons: with a ready session it submits directly;
                    // otherwise checkSessionAndSubmit retries the session and submits only if an
                    // earlier attempt failed.
                    if (sessionReady) {
                        doSubmit();
                    } else {
                        checkSessionAndSubmit();
                    }
                }
            });
        }
    }

    private void initView() {
        Analytics.onEvent(this, "data_need", "phone_askprice");

        loadingView = findViewById(R.id.bj_loading_view);

        // Inflated without a parent and added as the adapter's header, so the form's views are
        // looked up in headView rather than in the activity.
        headView = getLayoutInflater().inflate(R.layout.bj_row_headview_ask_floor_price, null);

        // This floating button lives in the activity layout, outside the list.
        // updateSubmitVisibility swaps it with the header's submit button.
        askLowestText = findViewById(R.id.ask_lowest);
        carListButton = headView.findViewById(R.id.carlist_btn);
        arrowView = headView.findViewById(R.id.arrow);
        manOrWomenSelectView = headView.findViewById(R.id.wm_view);
        dealerListPrompt = headView.findViewById(R.id.dealer_list_prompt);
        tipView = headView.findViewById(R.id.tipTv);
        tipImage = headView.findViewById(R.id.tip_img);
        tipImage.setOnClickListener(this);
        dealerLayout = headView.findViewById(R.id.dealerLayout);
        cityLayout = headView.findViewById(R.id.city_layout);
        descText = headView.findViewById(R.id.desc);
        easyCarLayout = headView.findViewById(R.id.easy_car_layout);
        carLayout = headView.findViewById(R.id.car_layout);
        carNameLabel = headView.findViewById(R.id.carname);
        submitButton = headView.findViewById(R.id.ask_price_submit_button);
        warnTipText = headView.findViewById(R.id.tv_warn_tip);
        tipText = headView.findViewById(R.id.tv_tip);
        nameText = headView.findViewById(R.id.tv_name);
        phoneText = headView.findViewById(R.id.tv_phone);
        nameDivider = headView.findViewById(R.id.name_divider);
        phoneDivider = headView.findViewById(R.id.phone_divider);

        loanLayout = headView.findViewById(R.id.ll_loan_item);
        loanTitleText = headView.findViewById(R.id.tv_loan_title);
        loanSubtitleText = headView.findViewById(R.id.tv_loan_subtitle);

        buyCarLayout = headView.findViewById(R.id.ll_buycar_item);
        buyCarTitleText = headView.findViewById(R.id.tv_buycar_title);
        buyCarSubtitleText = headView.findViewById(R.id.tv_buycar_subtitle);
        buyCarSwitch = headView.findViewById(R.id.sc_buycar_view);

        smsCodeLayout = headView.findViewById(R.id.ll_sms_code);
        smsDivider = headView.findViewById(R.id.sms_divider);
        smsCodeEdit = headView.findViewById(R.id.uverify);
        getSmsButton = headView.findViewById(R.id.tv_get_sms);

        privacyCheckBox = headView.findViewById(R.id.car_evaluation_checkBox);
        privacyTitleText = headView.findViewById(R.id.car_evaluation_title);
        privacyLayout = headView.findViewById(R.id.ll_privacy);
        privacyDivider = headView.findViewById(R.id.divider_privacy);

        loanSwitch = headView.findViewById(R.id.sc_view);
        loanLayout.setOnClickListener(this);
        buyCarLayout.setOnClickListener(this);
        // The city row appears only for the group entry types; DEPRECIATE_TYPE keeps the city it
        // was given.
        if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        askLowestText.setOnClickListener(this);
        dealerRecyclerView = findViewById(R.id.mListView);

        dealerAdapter = new AskFloorPriceDealerAdapter(this);
        dealerAdapter.addHeaderView(headView);
        dealerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dealerRecyclerView.setAdapter(dealerAdapter);
        // Each scroll re-checks whether the header is the top child and swaps the two submit
        // controls to match.
        dealerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateSubmitVisibility();
            }
        });
        uname = headView.findViewById(R.id.uname);
        uphone = headView.findViewById(R.id.uphone);
        ucity = headView.findViewById(R.id.ucity);
        carNameText = headView.findViewById(R.id.car_name);
        carImage = headView.findViewById(R.id.car_img);
        // Saved name and phone from preferences. When no phone was saved, the logged-in user's
        // phone from LinkRouter.courierClient is used, if that client is set.
        final String savedName = PrefsUtil.get(this, "yiche_order_uname", "");
        final String savedPhone;
        String storedPhone = PrefsUtil.get(this, "yiche_order_uphone", "");
        if (TextUtils.isEmpty(storedPhone)) {
            if (LinkRouter.courierClient != null) {
                storedPhone = LinkRouter.courierClient.getLoginUserPhone(this);
            }
        }
        savedPhone = storedPhone;
        // Requests stored values for the phone and name fields; the callback fills only fields the
        // user has left empty.
        autoFillHelper = AutoFillUtils.create(this);
        autoFillHelper.addField("phone");
        autoFillHelper.addField("name");
        autoFillHelper.setCallback(new AutoFillUtils.Callback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onData(Map<String, String> results) {
                // Autofill data is preferred over the saved name, and a name the user has already
                // typed is never overwritten.
                if (TextUtils.isEmpty(uname.getText().toString().trim())) {
                    if (results.get("name") != null) {
                        uname.setText(results.get("name"));
                    } else if (!TextUtils.isEmpty(savedName)) {
                        uname.setText(savedName);
                    }
                }
                if (TextUtils.isEmpty(uphone.getText().toString().trim())) {
                    // phone is assigned after setText on purpose: setText fires the text watcher,
                    // which stores the formatted text, and the next line replaces that with the
                    // raw value.
                    if (results.get("phone") != null) {
                        uphone.setText(PriceUtils.formatPhone(results.get("phone")));
                        phone = results.get("phone");
                    } else if (!TextUtils.isEmpty(savedPhone)) {
                        uphone.setText(PriceUtils.formatPhone(savedPhone));
                        phone = savedPhone;
                    }
                }
            }

            @Override
            public void onFinished(@Nullable Throwable throwable, @Nullable String autoCompleted) {
                // Fallback once autofill ends, whether it failed or found nothing: empty fields
                // get the saved name and phone.
                if (TextUtils.isEmpty(uname.getText().toString().trim()) && !TextUtils.isEmpty(savedName)) {
                    uname.setText(savedName);
                }
                if (TextUtils.isEmpty(uphone.getText().toString().trim()) && !TextUtils.isEmpty(savedPhone)) {
                    uphone.setText(PriceUtils.formatPhone(savedPhone));
                    phone = savedPhone;
                }
            }
        });

        autoFillHelper.start("askprice");
        easyCarLayout.setVisibility(View.GONE);
        // Quick ask hides the car list button and opens the brand picker from the car row. Other
        // entries open the type picker, but only after a load has set a car with a series.
        if (entryType == EASYASK_TYPE) {
            carListButton.setVisibility(View.GONE);
            easyCarLayout.setVisibility(View.VISIBLE);
            carLayout.setOnClickListener(this);
        } else {
            carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
            arrowView.setVisibility(View.VISIBLE);
            carListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentCar != null && currentCar.getSerial() != null) {
                        Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", "意向车型点击");
                        SelectCarTypeActivity.enter(AskFloorPriceActivity.this, currentCar.getSerial(), "0");
                    }
                }
            });
        }

        // The order-type block below runs after this and sets tipView again, so it decides:
        // reservation hides the tip, and asking price shows it for every entry type.
        if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        // 订车与询价变动处理
        if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
            tipView.setVisibility(View.GONE);
            askLowestText.setText(R.string.bj_reservation_drive);
        } else {
            tipView.setVisibility(View.VISIBLE);
            askLowestText.setText(R.string.bj_ask_lowest_price);
        }

        // Shows the city found in onCreate, which may be empty.
        ucity.setText(cityName);
        uphone.addTextChangedListener(new TextWatcher() {
            String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text before the edit held a '*', any edit clears the whole field instead
                // of changing it, so phone is only taken from text that had no '*' beforehand.
                if (beforeText.contains("*")) {
                    uphone.setText("");
                    return;
                }
                phone = s.toString();
                if (!TextUtils.isEmpty(s.toString())) {
                    if (warnTipText != null && warnTipText.getVisibility() == View.VISIBLE)
                        warnTipText.setVisibility(View.GONE);
                    // Restores the hint that showPhoneError removed, and hides the warning once
                    // something is typed.
                    uphone.setHint("输入您的手机号码");
                }
            }

        });
        manOrWomenSelectView.setSexListener(new ManOrWomenSelectView.SexListener() {
            @Override
            public void onSexListener(int sex) {
                onSexSelected(sex);
            }
        });


        uname.setOnFocusChangeListener((v, hasFocus) -> {
            onNameFocusChanged(v, hasFocus);
        });

        uphone.setOnFocusChangeListener((v, hasFocus) -> {
            onPhoneFocusChanged(v, hasFocus);
        });

        // Only checking the box is logged; doSubmit reads the checkbox state directly.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Analytics.onEvent(AskFloorPriceActivity.this, "736_ysgxV1.1.2", " 勾选曝光");

                }
            }
        });
    }

    /**
     * getChildAt(0) is the first attached row. While the header is the top row, the in-form button
     * shows; once it scrolls away or the list has no rows, the floating button shows instead.
     */
    private void updateSubmitVisibility() {
        View child = dealerRecyclerView.getChildAt(0);
        if (child != null && child == headView) {
            submitButton.setVisibility(View.VISIBLE);
            askLowestText.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            askLowestText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reservations never take channel info. For the QueryViolations service type the default
     * source is filled if empty, and channel id and picture are copied from checkInfo.
     */
    private void applyChannelInfo(AskFloorData.CheckInfo checkInfo) {
        if (orderType == ORDER_TYPE_RESERVATION_DRIVE) return;
        if (ServiceType.QueryViolations.toString().equals(AppConfig.getInstance().getServiceType())) {
            if (TextUtils.isEmpty(AppConfig.defaultSource)) {
                AppConfig.defaultSource = "爱车";
            }
            channelId = checkInfo.channel_id;
            channelPicture = checkInfo.channel_picture;
        }

    }


    /**
     * 询价提交前展示隐私协议弹窗
     */
    private void showPrivacyDialog(ProtocolInfo info) {
        // The title and content go in under the keys the agreement dialog reads. Agree leads to
        // onPrivacyAgree, which records consent and submits; disagree only logs.
        Bundle bundle = new Bundle();
        bundle.putString("protocol_title", info.getTitle());
        bundle.putString("protocol_content_text", info.getContent());
        CLPrivacyAgreementDialog.Companion.show(this, bundle,
                (dialog, which) -> onPrivacyAgree(dialog, which),
                (dialog, which) -> onPrivacyDisagree(dialog, which));

    }

    /**
     * Builds the dialog in code: an auto-scaling image, a 1-pixel divider and a dismiss text. The
     * image is loaded after show() so the view already belongs to the dialog.
     */
    private void showImageDialog(final Context context, String imageUrl) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // 整体容器
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 图片
        AutoScaleImageVIew imageView = new AutoScaleImageVIew(context);
        // 按钮
        TextView okText = new TextView(context);
        okText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        okText.setTextColor(getResources().getColor(R.color.bj_blue));
        okText.setGravity(Gravity.CENTER);
        okText.setText("知道了");
        int padding = DensityUtils.dpToPx(15f);
        okText.setPadding(0, padding, 0, padding);
        layout.addView(imageView);
        // 分割线
        View viewLine = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        viewLine.setLayoutParams(layoutParams);
        viewLine.setBackgroundColor(getResources().getColor(R.color.bj_divider));
        layout.addView(viewLine);
        layout.addView(okText);
        // 设置进dialog
        dialogBuilder.setView(layout);
        AlertDialog dialog = dialogBuilder.show();

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        glide.load(imageUrl).into(imageView);
    }

    private void bindCarInfo(Car details) {
        // A null car changes nothing, so the views keep whatever the previous load bound.
        if (details == null) {
            return;
        }
        // Reference price order: average price first, else dealer minimum, else official price.
        // For example, an empty average with a dealer minimum of "12.58万起" gives "12.58" after the
        // unit characters are stripped below.
        MarketAttribute market_attribute = details.getMarket_attribute();
        if (market_attribute != null) {
            String averagePrice = market_attribute.getAverage_price();
            if (TextUtils.isEmpty(averagePrice)) {
                String officialReferPrice = market_attribute.getOfficial_refer_price();
                String dealerPriceMin = market_attribute.getDealer_price_min();
                // 默认取经销商最低价
                referencePrice = (!TextUtils.isEmpty(dealerPriceMin)) ? dealerPriceMin : officialReferPrice;
            } else {
                // 优先取平均成交价
                referencePrice = averagePrice;
            }
        } else {
            referencePrice = null;
        }

        if (referencePrice != null) {
            referencePrice = referencePrice.replaceAll("万", "").replaceAll("起", "");
        }

        Series serial = details.getSerial();
        String carName = "";
        String serialPic = "";
        String serialName = "";
        String year = "";
        // Series picture and spelling are set only when the car has a series; otherwise the old
        // image stays.
        if (serial != null) {
            serialPic = serial.getPicture();
            glide.load(serialPic).into(carImage);
            allSpell = serial.getAllSpell();
        }
        carName = details.getCar_name();
        if (serial != null && !TextUtils.isEmpty(serial.getAliasName())) {
            serialName = serial.getAliasName();
            carNameText.setText(serial.getAliasName());
            carNameText.setVisibility(View.VISIBLE);
        } else {
            carNameText.setVisibility(View.GONE);
        }
        MarketAttribute marketAttribute = details.getMarket_attribute();
        if (marketAttribute != null) {
            year = marketAttribute.getYear();
            // The description reads year, then "款", then the car name when market data exists, and
            // just the car name otherwise.
            descText.setText(marketAttribute.getYear() + "款 " + details.getCar_name());
        } else {
            descText.setText(details.getCar_name());
        }

        // Quick-ask label, for example series "A", year "2021" and car "B" give "A 2021款 B".
        carNameLabel.setText(String.format("%s %s款 %s", serialName, year, carName));
        // The purchase-intent row appears only when a tinyquestion exists and the server flag is
        // "1".
        if (priceInfo != null && priceInfo.data != null &&
                priceInfo.data.tinyquestion != null && TextUtils.equals(priceInfo.data.is_show_tinyquestion, "1")) {
            buyCarLayout.setVisibility(View.VISIBLE);
            buyCarTitleText.setText(priceInfo.data.tinyquestion.question);
            buyCarSubtitleText.setText(priceInfo.data.tinyquestion.discount_info);
        } else {
            buyCarLayout.setVisibility(View.GONE);
        }
        // A server-provided hint replaces the default name hint; doSubmit separately enforces
        // name_required.
        if (priceInfo != null && priceInfo.data != null && !TextUtils.isEmpty(priceInfo.data.name_params)) {
            uname.setHint(priceInfo.data.name_params);
        }
    }

    private void bindLoanInfo(AskFloorData priceData) {
        // Stored before any checks, so a response without loan data makes the loan row switch on
        // directly instead of opening a dialog.
        loanPriceInfo = priceData;
        // The loan row is only ever made visible here, never hidden, so it keeps its earlier
        // visibility when a later load has no loan info.
        if (priceData != null && priceData.data != null && priceData.data.loanInfo != null) {
            loanLayout.setVisibility(View.VISIBLE);
            AskFloorData.LoanInfo loanInfo = priceData.data.loanInfo;
            loanTitleText.setText(loanInfo.title);
            loanSubtitleText.setText(Html.fromHtml(loanInfo.subTitle));
        }
        if (priceData != null && priceData.data != null && priceData.data.privacyagreementdoc != null &&
                priceData.data.privacyagreementdoc.param != null) {
            // The tip text is rendered from HTML, and tapping it routes to the agreement's target
            // URL.
            tipText.setText(Html.fromHtml(priceData.data.privacyagreementdoc.param));
            tipText.setOnClickListener(v -> {
                LinkRouter.open(v.getContext(), priceData.data.privacyagreementdoc.target_url, null);
            });
        }
    }

    private void bindPrivacyAgreement(AskFloorData.PrivacyAgreement privacyAgreement) {
        // The row is shown only when agreement content exists. The checkbox starts checked when
        // is_selected is "1" and unchecked otherwise.
        if (privacyAgreement != null && privacyAgreement.content != null) {
            privacyLayout.setVisibility(View.VISIBLE);
            privacyDivider.setVisibility(View.VISIBLE);
            if (TextUtils.equals(privacyAgreement.is_selected, "1")) {
                privacyCheckBox.setChecked(true);
            } else {
                privacyCheckBox.setChecked(false);
            }
            // Each link in the content is replaced by a span with the same range and flags that
            // opens the URL in the in-app browser route (module "main", path "browser", URL under
            // "news_url"), drawn in blue with no underline.
            Spannable spannable = (Spannable) Html.fromHtml(privacyAgreement.content);
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                URLSpan routedSpan = new URLSpan(urlSpan.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_type", 1);
                        bundle.putString("news_url", getURL());
                        CourierUri.Builder uriBuilder = new CourierUri.Builder();
                        CourierUri browserUri = uriBuilder.module("main")
                                .path("browser")
                                .extras(bundle).build();
                        Courier.getInstance().startActivity(widget.getContext(), browserUri);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#4f91f3"));
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                spannable.setSpan(routedSpan, spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan), spannable.getSpanFlags(urlSpan));
                spannable.removeSpan(urlSpan);
            }
            privacyTitleText.setText(spannable);
            // A movement method is required for taps on the link spans to reach their onClick.
            privacyTitleText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Collection entries store the car through saveCar. The other group members store it as a
     * favorite and sync it to the server. DEPRECIATE_TYPE stores nothing. needRefresh is set after
     * either save.
     */
    private void saveCarByType(Car car) {
        if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == EASYASK_TYPE) {
            saveCarFavorite(car);
            AppConfig.needRefresh = true;
        } else if (entryType == COLLECTION_TYPE) {
            saveCarToLocal(car);
            AppConfig.needRefresh = true;
        }
    }

    /**
     * 收藏车款
     */
    private void saveCarFavorite(Car car) {
        // A car without a series or market attribute is skipped, because the stored record needs
        // the series fields and the model year.
        if (car == null || car.getSerial() == null || car.getMarket_attribute() == null) {
            return;
        }
        Series serial = car.getSerial();
        CollectionCar collectionCar = new CollectionCar();
        // A car without a serial or a market attribute is not saved.
        collectionCar.setSerialID(serial.getSerialID());
        collectionCar.setSerialName(serial.getAliasName());
        collectionCar.setCarID(carId);
        collectionCar.setCarName(car.getCar_name());
        collectionCar.setCarImage(serial.getPicture());
        collectionCar.setCityID(cityId);
        collectionCar.setCityName(cityName);
        collectionCar.setCarYearType(car.getMarket_attribute().getYear());
        // The car is written locally first. The server sync's callbacks ignore the outcome, so the
        // local favorite stays whatever the network result.
        dealerDao.addFavorite(collectionCar);
        // 同步到服务端
        apiService.collectCar(AppConfig.channelType, cityId, cityName, collectionCar.getSerialID(),
                collectionCar.getSerialName(), carId, collectionCar.getCarName(), collectionCar.getCarImage(),
                collectionCar.getCarYearType())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * 收藏本地的车款
     */
    private void saveCarToLocal(Car car) {
        if (car == null || car.getSerial() == null || car.getMarket_attribute() == null) {
            return;
        }
        Series serial = car.getSerial();
        CollectionCar collectionCar = new CollectionCar();
        collectionCar.setSerialID(serial.getSerialID());
        collectionCar.setSerialName(serial.getAliasName());
        collectionCar.setCarID(carId);
        collectionCar.setCarName(car.getCar_name());
        collectionCar.setCarImage(serial.getPicture());
        collectionCar.setCityID(cityId);
        collectionCar.setCityName(cityName);
        collectionCar.setCarYearType(car.getMarket_attribute().getYear());
        // Same record as a favorite, but written through saveCar with 1 and never sent to the
        // server.
        dealerDao.saveCar(collectionCar, 1);
    }


    /**
     * Each dealer is stamped with this page's car id and city id, parsed as numbers. An item that
     * throws is skipped, so an empty or non-numeric cityId such as "" drops every item and returns
     * an empty list.
     */
    private List<DealerModel> toDealerModels(List<YiCheDealerList> list) {
        List<DealerModel> models = new ArrayList<>();
        for (YiCheDealerList item : list) {
            try {

                DealerModel model = item.getDealerModel();
                model.setCarID(Long.valueOf(carId));
                model.setCityID(Integer.valueOf(cityId));
                models.add(model);
            } catch (Exception e) {
                continue;
            }
        }
        return models;
    }

    /**
     * Returns the list to page 1 so the next load pre-checks dealers again, and clears the
     * adapter's sections and dealers.
     */
    public void resetListData() {
        pageIndex = 1;
        dealerAdapter.clear();
    }

    /**
     * Dealers whose mode name contains "4s" in any case come first; inside each group, prices are
     * compared as floats from low to high. For example "4S" at 19.0, "other" at 18.0 and "4s" at
     * 20.5 sort as 19.0, 20.5, 18.0. A price Float.parseFloat cannot read throws out of the sort.
     */
    private void sortNearbyDealers(List<DealerPrice> dealers) {
        if (dealers != null && dealers.size() != 0) {
            Collections.sort(dealers, new Comparator<DealerPrice>() {
                @Override
                public int compare(DealerPrice lhs, DealerPrice rhs) {
                    if (lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        if (Float.parseFloat(lhs.getCarVendorPrice()) > Float.parseFloat(rhs.getCarVendorPrice())) {
                            return 1;
                        } else if (Float.parseFloat(lhs.getCarVendorPrice()) < Float.parseFloat(rhs.getCarVendorPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else if (lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && !rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        return -1;
                    } else if (!lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        return 1;
                    } else {
                        if (Float.parseFloat(lhs.getCarVendorPrice()) > Float.parseFloat(rhs.getCarVendorPrice())) {
                            return 1;
                        } else if (Float.parseFloat(lhs.getCarVendorPrice()) < Float.parseFloat(rhs.getCarVendorPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
    }

    /**
     * Same ordering as sortNearbyDealers, but on numeric prices, so the checked rows follow the
     * same order as the section built from them.
     */
    private void sortDealers(List<DealerModel> dealers) {
        if (dealers != null && dealers.size() != 0) {
            Collections.sort(dealers, new Comparator<DealerModel>() {
                @Override
                public int compare(DealerModel lhs, DealerModel rhs) {
                    if (lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        if (lhs.getCarVendorPrice() > rhs.getCarVendorPrice()) {
                            return 1;
                        } else if (lhs.getCarVendorPrice() < rhs.getCarVendorPrice()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else if (lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && !rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        return -1;
                    } else if (!lhs.getDealerBizModeName().toLowerCase().contains("4s")
                            && rhs.getDealerBizModeName().toLowerCase().contains("4s")) {
                        return 1;
                    } else {
                        if (lhs.getCarVendorPrice() > rhs.getCarVendorPrice()) {
                            return 1;
                        } else if (lhs.getCarVendorPrice() < rhs.getCarVendorPrice()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
    }

    private ImageView tipImage;

    /**
     * Loads car details and dealers for the current carId and cityId. Callers that change either
     * value call resetListData first.
     */
    private void loadPriceData() {
        loadingView.setVisibility(View.VISIBLE);
        apiService.getPriceData(carId, cityId).enqueue(new Callback<AskFloorData>() {
            @Override
            public void onResponse(Call<AskFloorData> call, Response<AskFloorData> response) {
                // Callbacks arriving after the page is gone are dropped before they touch any
                // view.
                if (isActivityDead()) {
                    return;
                }
                priceInfo = response.body();
                loadingView.setVisibility(View.GONE);

                // Without a body, data or dealer list, nothing is bound and the loading view is
                // hidden; priceInfo still keeps the partial body.
                if (response.body() == null || response.body().data == null || response.body().data.list == null) {
                    updateBottomButtons(false);
                    return;
                }

                AskFloorData askFloorData = response.body();
                // Loan info is bound before car info, and bindCarInfo reads priceInfo, which was
                // assigned above.
                bindLoanInfo(askFloorData);
                currentCar = askFloorData.data.details;
                dealerAdapter.setFromLogo(askFloorData.data.from_logo);
                bindCarInfo(currentCar);
                bindPrivacyAgreement(askFloorData.data.privacy_agreement);
                // 车型信息本地保存
                saveCarByType(currentCar);
                applyChannelInfo(response.body().data.checkInfo);
                // Dealer-list entries stop here with the dealer area hidden and no sections, so
                // pageIndex and refParams stay unchanged.
                if (entryType == DEPRECIATE_TYPE) {
                    //从列表点击进入的情况底部隐藏
                    dealerLayout.setVisibility(View.GONE);
                    return;
                }

                List<DealerModel> centerDealers = toDealerModels(askFloorData.data.list);

                // The empty-list prompt shows only on the first page when no center dealer
                // survives conversion.
                if (pageIndex == 1) {
                    if (centerDealers == null || centerDealers.size() == 0) {
                        dealerListPrompt.setVisibility(View.VISIBLE);
                    } else {
                        dealerListPrompt.setVisibility(View.GONE);
                    }
                } else {
                    dealerListPrompt.setVisibility(View.GONE);
                }

                // A server dealer config replaces the count from online config for the
                // pre-checking below.
                if (response.body().data.config != null
                        && response.body().data.config.dealer != null) {
                    randomDealerCount = response.body().data.config.dealer.android;
                }
                applyChannelInfo(response.body().data.checkInfo);

                //从我的关注进入的情况底部显示上次询价和最新报价
                if (entryType == COLLECTION_TYPE) {
                    List<DealerPrice> lastAskDealers = dealerDao.getLastAskDealers(carId, cityId);
                    if (lastAskDealers != null && lastAskDealers.size() > 0) {
                        Iterator<DealerPrice> iterator = lastAskDealers.iterator();
                        while (iterator.hasNext()) {
                            DealerPrice next = iterator.next();
                            boolean found = false;
                            for (int i = 0; i < centerDealers.size(); i++) {
                                if (next.getDealerId().equals(String.valueOf(centerDealers.get(i).getDealerID()))) {
                                    next.setCarVendorPrice(String.valueOf(centerDealers.get(i).getCarVendorPrice()));
                                    next.setDealerBizModeName(centerDealers.get(i).getDealerBizModeName());
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dealerDao.removeLastAskDealer(next);
                                iterator.remove();
                            }
                        }
                        if (lastAskDealers.size() > 0) {
                            sortNearbyDealers(lastAskDealers);
                            dealerAdapter.addSection(new Pair<>("上次询价经销商", lastAskDealers));
                        }
                    }
                    // Same reconciliation as above, applied to the stored latest-quote dealers.
                    List<DealerPrice> latestDealers = dealerDao.getLatestDealers(carId, cityId);
                    if (latestDealers != null && latestDealers.size() > 0) {
                        Iterator<DealerPrice> iterator = latestDealers.iterator();
                        while (iterator.hasNext()) {
                            DealerPrice next = iterator.next();
                            boolean found = false;
                            for (int i = 0; i < centerDealers.size(); i++) {
                                if (next.getDealerId().equals(String.valueOf(centerDealers.get(i).getDealerID()))) {
                                    next.setCarVendorPrice(String.valueOf(centerDealers.get(i).getCarVendorPrice()));
                                    next.setDealerBizModeName(centerDealers.get(i).getDealerBizModeName());
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dealerDao.removeLatestDealer(next);
                                iterator.remove();
                            }
                        }
                        if (latestDealers.size() > 0) {
                            sortNearbyDealers(latestDealers);
                            dealerAdapter.addSection(new Pair<>("最新报价经销商", latestDealers));
                        }
                    }
                }

                // Each center dealer is saved and copied into a DealerPrice row for the section
                // header list, which the adapter shows alongside the checkable models.
                List<DealerPrice> centerDealerPrices = new ArrayList<>();

                if (centerDealers != null && centerDealers.size() > 0) {

                    for (int i = 0; i < centerDealers.size(); i++) {
                        dealerDao.saveDealer(centerDealers.get(i));

                        DealerPrice dealerPrice = new DealerPrice();
                        dealerPrice.setDealerId(String.valueOf(centerDealers.get(i).getDealerID()));
                        dealerPrice.setCarVendorPrice(String.valueOf(centerDealers.get(i).getCarVendorPrice()));
                        dealerPrice.setDealerBizModeName(centerDealers.get(i).getDealerBizModeName());
                        dealerPrice.setLat(centerDealers.get(i).getBaiduMapLat());
                        dealerPrice.setLng(centerDealers.get(i).getBaiduMapLng());
                        centerDealerPrices.add(dealerPrice);
                    }

                    sortNearbyDealers(centerDealerPrices);
                    sortDealers(centerDealers);
                    // The first randomDealerCount center dealers after sorting start checked; for
                    // example, a count of 3 with 5 dealers checks the 3 cheapest rows from the
                    // "4s" group first.
                    if (pageIndex == 1) {
                        for (int i = 0; i < centerDealers.size(); i++) {
                            if (i < randomDealerCount) {
                                centerDealers.get(i).setChecked(true);
                            }
                        }
                    }
                    dealerAdapter.addSection(new Pair<>("所有报价经销商", centerDealerPrices));
                    dealerAdapter.addDealers(centerDealers, randomDealerCount);
                }
                if (askFloorData.data.nearbys != null && askFloorData.data.nearbys.size() > 0) {
                    List<DealerPrice> nearbyDealerPrices = new ArrayList<>();
                    List<DealerModel> nearbyDealers = toDealerModels(askFloorData.data.nearbys);
                    for (int i = 0; i < nearbyDealers.size(); i++) {
                        dealerDao.saveDealer(nearbyDealers.get(i));

                        DealerPrice dealerPrice = new DealerPrice();
                        dealerPrice.setDealerId(String.valueOf(nearbyDealers.get(i).getDealerID()));
                        dealerPrice.setCarVendorPrice(String.valueOf(nearbyDealers.get(i).getCarVendorPrice()));
                        dealerPrice.setDealerBizModeName(nearbyDealers.get(i).getDealerBizModeName());
                        dealerPrice.setLat(nearbyDealers.get(i).getBaiduMapLat());
                        dealerPrice.setLng(nearbyDealers.get(i).getBaiduMapLng());
                        nearbyDealerPrices.add(dealerPrice);
                    }

                    sortNearbyDealers(nearbyDealerPrices);
                    sortDealers(nearbyDealers);
                    // Nearby dealers fill whatever is left of the quota: a count of 3 with 1
                    // center dealer checks 2 nearby rows, and with 5 center dealers the limit is
                    // negative, so none are checked.
                    if (pageIndex == 1) {
                        for (int i = 0; i < nearbyDealers.size(); i++) {
                            if (i < randomDealerCount - centerDealers.size()) {
                                nearbyDealers.get(i).setChecked(true);
                            }
                        }
                    }

                    // 非中心报价标题
                    String nearbyTipTitle = (centerDealers.size() == 0) ? "附近1" : "附近2";
                    dealerAdapter.addSection(new Pair<>(nearbyTipTitle, nearbyDealerPrices));
                    dealerAdapter.addDealers(nearbyDealers, randomDealerCount);
                }
                // Emptiness is judged on the raw response lists, not on converted models. An empty
                // result shows the dealer area and hides both submit controls.
                boolean dealerListEmpty = (askFloorData.data.list == null || askFloorData.data.list.isEmpty()) && (askFloorData.data.nearbys == null || askFloorData.data.nearbys.isEmpty());
                if (dealerListEmpty) {
                    dealerLayout.setVisibility(View.VISIBLE);
                } else {
                    dealerLayout.setVisibility(View.GONE);
                }

                if (askFloorData.data.config != null) {
                    dealerAdapter.setShow400(askFloorData.data.config.show400);
                }
                dealerAdapter.notifyDataSetChanged();
                updateBottomButtons(dealerListEmpty);
                // Later loads without resetListData count as further pages and do not pre-check
                // dealers.
                pageIndex++;
                // 填充询价附加参数
                fillRefParams();
            }

            @Override
            public void onFailure(Call<AskFloorData> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                // A failed load only hides the loading view; the form keeps its previous state.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With an empty dealer list, both submit controls are hidden; otherwise the header's position
     * decides which one shows.
     */
    void updateBottomButtons(boolean dealerListEmpty) {
        if (dealerListEmpty) {
            submitButton.setVisibility(View.GONE);
            askLowestText.setVisibility(View.GONE);
        } else {
            updateSubmitVisibility();
        }
    }

    /**
     * Created in initView and started once; its callback fills the name and phone fields.
     */
    private AutoFillUtils.Helper autoFillHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a city result with both an id and a name that differs from the current id is
        // applied. Group entries then reload dealers for the new city and flag a refresh.
        if (resultCode == Activity.RESULT_OK && CITY_REQUEST_CODE == requestCode && data != null) {
            String newCityId = data.getStringExtra("tag_city_id");
            String newCityName = data.getStringExtra("tag_city_name");
            if (!TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newCityName) && !newCityId.equals(cityId)) {
                ucity.setText(newCityName);
                cityId = newCityId;
                cityName = newCityName;
                if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) {
                    resetListData();
                    loadPriceData();
                    AppConfig.needRefresh = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 性别改变
     */
    private void onSexSelected(int sex) {
        // Logs which option was chosen and stores it for the "sex" request parameter.
        if (1 == sex) {
            Analytics.onEvent(this, "804_xcxdj", "先生点击");
        } else {
            Analytics.onEvent(this, "804_xcxdj", "女士点击");
        }
        this.sex = sex;
    }

    /**
     * 输入姓名 view
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        // A focused field is enlarged from 16 to 19 sp with a red divider, and the sex selector
        // grows with it; losing focus restores both.
        if (hasFocus) {
            Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", "输入姓名点击");
            showKeyBoard(uname);
            manOrWomenSelectView.setBigTypeView(true);
            nameText.setTextSize(19);
            uname.setTextSize(19);
            nameDivider.setBackgroundResource(R.color.bj_red);
        } else {
            manOrWomenSelectView.setBigTypeView(false);
            nameText.setTextSize(16);
            uname.setTextSize(16);
            nameDivider.setBackgroundResource(R.color.bj_divider);
        }
    }

    /**
     * 输入手机号 view
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        // Same focus styling as the name field, also applied to the phone warning text.
        if (hasFocus) {
            Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", "输入手机点击");
            showKeyBoard(uphone);
            phoneText.setTextSize(19);
            uphone.setTextSize(19);
            warnTipText.setTextSize(19);
            phoneDivider.setBackgroundResource(R.color.bj_red);
        } else {
            phoneText.setTextSize(16);
            uphone.setTextSize(16);
            warnTipText.setTextSize(16);
            phoneDivider.setBackgroundResource(R.color.bj_divider);
        }
    }

    /**
     * 隐私协议同意后提交
     */
    private void onPrivacyAgree(DialogInterface dialog, int which) {
        // Consent is recorded against this phone, and requestPrivacyAndSubmit checks
        // Privacy.isAgreed with the same phone before showing the dialog again.
        Privacy.setAgreed(phone);
        submitEnquiry();
        Analytics.onEvent(this, "804_xcxdj", "报价大全隐私协议-同意");
    }

    /**
     * 隐私协议不同意
     */
    private void onPrivacyDisagree(DialogInterface dialog, int which) {
        // Declining only logs; nothing is submitted and the form stays as it is.
        Analytics.onEvent(this, "804_xcxdj", "报价大全隐私协议-不同意");
    }

    @Override
    public void onBackPressed() {
        // For group entries with collection enabled, back opens a notice first. Confirm opens the
        // collection list and finishes, while cancel performs the normal back.
        if ((entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) && CollectionUtils.isEnabled(this)) {

            new ConfirmDialog(this, "提示", "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。", "取消", "去看看", new ConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    MyCarCollectionActivity.enter(AskFloorPriceActivity.this, false);
                    finish();
                }

                @Override
                public void cancel() {
                    AskFloorPriceActivity.super.onBackPressed();
                }
            }).show();

            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Opens the city picker; the result comes back through onActivityResult with
        // CITY_REQUEST_CODE.
        if (v == cityLayout) {
            Analytics.onEvent(this, "804_xcxdj", "城市点击");
            Intent intent = new Intent(mContext, CityListYiCheActivity.class);
            startActivityForResult(intent, CITY_REQUEST_CODE);
        } else if (v == tipImage) {
            final TipImageDialog dialog = new TipImageDialog(this);
            dialog.show();
        } else if (v == carLayout) {
            //首页-百家-快速询价车款选择
            Analytics.onEvent(this, "804_xcxdj", "意向车型点击");
            SelectCarBrandActivity.enter(v.getContext());
        } else if (v == askLowestText || v == submitButton) {
            Analytics.onEvent(v.getContext(), "804_xcxdj", "立即询价点击");
            if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
                Analytics.onEvent(this, "582_yysj", "预约总点击");
            } else {
                Analytics.onEvent(this, "582_xzdj", "询价总点击");
            }
            if (sessionReady) {
                doSubmit();
            } else {
                checkSessionAndSubmit();
            }
        } else if (v == loanLayout || v == loanSwitch) {
            if (loanSwitch.isChecked()) {
                Analytics.onEvent(this, "804_xcxdj", "申请低息车贷-点击关闭");
                loanSwitch.setChecked(false);
            } else {
                Analytics.onEvent(this, "804_xcxdj", "申请低息车贷-点击打开");
                if (loanPriceInfo == null || loanPriceInfo.data == null
                        || loanPriceInfo.data.loanInfo == null
                        || loanPriceInfo.data.details == null) {
                    loanSwitch.setChecked(true);
                    return;
                }
                LoanInfoDialog loanInfoDialog = new LoanInfoDialog(v.getContext(), loanPriceInfo);
                loanInfoDialog.setListener(new LoanInfoDialog.Listener() {
                    @Override
                    public void onDecline() {
                        Analytics.onEvent(AskFloorPriceActivity.this, "582_xzdj", "不想了解");
                        loanSwitch.setChecked(false);
                    }

                    @Override
                    public void onAccept() {
                        Analytics.onEvent(AskFloorPriceActivity.this, "582_xzdj", "帮我问问");
                        loanSwitch.setChecked(true);
                    }
                });
                loanInfoDialog.show();
            }
        } else if (v == buyCarLayout) {
            // The row toggles the switch, and the discount subtitle shows only while the switch is
            // on and a discount text exists.
            buyCarSwitch.setChecked(!buyCarSwitch.isChecked());
            if (buyCarSwitch.isChecked()) {
                Analytics.onEvent(this, "738_xssjyV1.1.3", "购车意向打开");
                if (priceInfo != null
                        && priceInfo.data != null
                        && priceInfo.data.tinyquestion != null
                        && !TextUtils.isEmpty(priceInfo.data.tinyquestion.discount_info)) {
                    buyCarSubtitleText.setVisibility(View.VISIBLE);
                } else {
                    buyCarSubtitleText.setVisibility(View.GONE);
                }
            } else {
                buyCarSubtitleText.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Shown after the server answers code 1010. From then on doSubmit requires a code, and
     * submitEnquiry sends it as "sms_code".
     */
    private void showSmsInput() {
        smsCodeLayout.setVisibility(View.VISIBLE);
        smsCodeEdit.requestFocus();
        getSmsButton.setText("发送验证码");
        smsDivider.setVisibility(View.VISIBLE);
        getSmsButton.setOnClickListener(v -> onSendSmsClick(v));
    }

    private void onSendSmsClick(View v) {
        // The resend label sends again even with an empty phone, while the first label needs a
        // phone. While the countdown shows "Ns", clicks match neither label and do nothing.
        if (TextUtils.equals(getSmsButton.getText(), "重新获取")) {
            //重发
            smsViewModel.sendSms(phone, null, null, null);
        } else if (TextUtils.equals(getSmsButton.getText(), "发送验证码") && !TextUtils.isEmpty(phone)) {
            smsViewModel.sendSms(phone, null, null, null);
        }

    }

    private void handleSmsResult(ApiResponse2 responseData) {

        // Code 1 closes any captcha dialog and starts the countdown. Any other code with a captcha
        // URL opens a captcha dialog whose submit resends with the typed text, the captcha id and
        // the response's API ticket. The server message is shown in every non-null case.
        if (responseData != null) {
            if (responseData.getCode() == 1) {
                if (captchaDialog != null) {
                    captchaDialog.close();
                }
                startSmsCountdown();
            } else if (responseData.getData() != null
                    && !TextUtils.isEmpty(((CaptchaData) responseData.getData()).getCaptcha_url())) {
                captchaDialog = new CaptchaDialog(this, ((CaptchaData) responseData.data).getCaptcha_url(), new CaptchaDialog.Listener() {
                    @Override
                    public void onSubmit(String captchaText, String captchaId) {
                        smsViewModel.sendSms(phone, captchaText, captchaId, ((CaptchaData) responseData.data).getApi_ticket());
                    }

                    @Override
                    public void cancel() {
                    }
                });
                captchaDialog.show();
            }
            Toast.makeText(this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each tick shows the remaining seconds, then decrements one second later. Starting from 60,
     * it shows 60s down to 1s over 60 seconds, then restores the label and color and resets the
     * counter to 60.
     */
    private void startSmsCountdown() {
        getSmsButton.setText(countdownStart + "s");
        getSmsButton.setTextColor(Color.parseColor("#CCCCCC"));
        handler.postDelayed(() -> {
            countdownStart--;
            if (countdownStart > 0) {
                startSmsCountdown();
            } else {
                getSmsButton.setTextColor(Color.parseColor("#3081F2"));
                countdownStart = 60;
                getSmsButton.setText("重新获取");
            }
        }, 1000);
    }

    /**
     * Focuses the phone field, clears its hint so the warning takes its place, and shakes the
     * warning horizontally from 30 pixels over 800 ms.
     */
    private void showPhoneError() {
        if (warnTipText == null)
            return;

        uphone.setFocusableInTouchMode(true);
        uphone.setFocusable(true);
        uphone.requestFocus();
        uphone.setHint(null);
        showKeyBoard(uphone);

        warnTipText.setVisibility(View.VISIBLE);
        TranslateAnimation shakeAnim = new TranslateAnimation(30, 0, 0, 0);
        shakeAnim.setInterpolator(new OvershootInterpolator());
        shakeAnim.setDuration(800);
        // The later setInterpolator call replaces the earlier one, so the shake uses the bounce
        // curve.
        shakeAnim.setInterpolator(new BounceInterpolator());
        warnTipText.startAnimation(shakeAnim);
    }

    /**
     * Checks run in order and the first failure stops with false: SMS code when that row is shown,
     * a non-empty phone, the name when the server requires it, and the privacy box when its row is
     * shown. Only emptiness of the phone is checked here.
     */
    boolean doSubmit() {
        if (smsCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(smsCodeEdit.getText())) {
            ToastUtils2.show(mContext, "请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            Analytics.onEvent(this, "804_xcxdj", "请输入正确的手机号码");
            showPhoneError();
            return false;
        }
        if (priceInfo != null && priceInfo.data != null && TextUtils.equals(priceInfo.data.name_required, "1") && TextUtils.isEmpty(uname.getText())) {
            ToastUtils2.show(mContext, "请输入您的姓氏");
            Analytics.onEvent(this, "738_xssjyV1.1.3", "姓名强填提示");
            return false;
        }
        if (privacyLayout.getVisibility() == View.VISIBLE && !privacyCheckBox.isChecked()) {
            Analytics.onEvent(this, "736_ysgxV1.1.2", "未勾选报错曝光");
            Toast.makeText(this, "请先勾选隐私协议", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!collectSelectedDealers()) {
            if (entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE) {
                dealerIds = "";
            }
            if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
                Analytics.onEvent(this, "582_yysj", "预约点击error");
            } else {
                Analytics.onEvent(this, "582_xzdj", "询价点击error");
            }

            return false;
        }
        // A server service notice has to be confirmed before submitting; cancelling logs and sends
        // nothing.
        if (priceInfo != null && priceInfo.data != null && !TextUtils.isEmpty(priceInfo.data.enquiry_msg)) {
            new ConfirmDialog(this, "为您服务",
                    priceInfo.data.enquiry_msg,
                    "<font color='#818181'>取消</font>", "<font color='#f82d2d'>确定</font>",
                    new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            Analytics.onEvent(AskFloorPriceActivity.this, "738_xssjyV1.1.3", "服务提醒弹窗_确定");
                            requestPrivacyAndSubmit();
                        }

                        @Override
                        public void cancel() {
                            Analytics.onEvent(AskFloorPriceActivity.this, "738_xssjyV1.1.3", "服务提醒弹窗_取消");

                        }
                    }).show();
        } else {
            requestPrivacyAndSubmit();
        }

        // This runs as soon as the submit path starts, without waiting for the notice choice or
        // the server reply, and replaces the store's selection for this car and city.
        dealerDao.clearSession(carId, cityId);
        for (int i = 0; i < selectedDealers.size(); i++) {
            dealerDao.saveSelectedDealer(selectedDealers.get(i));
        }
        return true;
    }

    private void requestPrivacyAndSubmit() {
        // A phone that has already agreed skips the protocol request and submits at once.
        if (Privacy.isAgreed(phone)) {
            submitEnquiry();
            return;
        }
        ApiServiceFactory.create(ApiService.class).getPrivacyAgreement().enqueue(new Callback<ApiResponse2<ProtocolInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse2<ProtocolInfo>> call, Throwable throwable) {
                if (ActivityUtils.isActivityDestroyed(AskFloorPriceActivity.this)) {
                    return;
                }
                Toast.makeText(AskFloorPriceActivity.this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse2<ProtocolInfo>> call, Response<ApiResponse2<ProtocolInfo>> response) {
                if (ActivityUtils.isActivityDestroyed(AskFloorPriceActivity.this)) {
                    return;
                }

                ApiResponse2<ProtocolInfo> res = response.body();
                // A null body, or a failed request, ends the flow here: nothing is submitted and
                // a message is shown.
                if (res != null) {
                    ProtocolInfo protocolInfo = res.data;
                    // A protocol without a title or content is not shown, and the enquiry goes out
                    // directly.
                    if (protocolInfo == null || TextUtils.isEmpty(protocolInfo.getTitle())
                            || TextUtils.isEmpty(protocolInfo.getContent())) {
                        submitEnquiry();
                    } else {
                        showPrivacyDialog(protocolInfo);
                    }
                } else {
                    Toast.makeText(AskFloorPriceActivity.this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submitEnquiry() {
        showLoadingDialog();

        // Group entries send a composed name, for example series "A", year "2021" and car "B" give
        // "A2021款B"; other entries send the car name alone, and the name stays empty when no car
        // was loaded.
        boolean isSerial = entryType == PICKCAR_TYPE || entryType == YICHEIMG_TYPE || entryType == COLLECTION_TYPE || entryType == EASYASK_TYPE;
        String carName = "";
        if (isSerial) {
            if (currentCar != null) {
                Series serial = currentCar.getSerial();
                // A missing serial or market attribute leaves its part of the name empty.
                String carYear = currentCar.getMarket_attribute() != null ? currentCar.getMarket_attribute().getYear() : "";
                carName = (serial != null ? serial.getAliasName() : "") + carYear + "款" + currentCar.getCar_name();
            }
        } else {
            if (currentCar != null) {
                carName = currentCar.getCar_name();
            }
        }

        RequestParams params = new RequestParams();
        // The "from" parameter is sent only when the source tracker has a value under this key.
        if (SourceTracker.getInstance().contains("baojia_ask_price")) {
            String from = SourceTracker.getInstance().get("baojia_ask_price").getValue();
            params.put("from", from);
        }
        params.put("carid", carId);
        params.put("carname", carName);
        params.put("locationid", cityId);
        params.put("location", cityName);
        params.put("name", userName);
        params.put("mobile", phone);
        params.put("dealerids", dealerIds);
        params.put("ordertypeid", String.valueOf(orderType));
        params.put("tooltype", "carprice");
        params.put("sex", String.valueOf(sex));
        // The whole refParams object from the last load is sent as JSON.
        params.put("refparams", new Gson().toJson(refParams));
        if (smsCodeLayout.getVisibility() == View.VISIBLE) {
            params.put("sms_code", smsCodeEdit.getText().toString().trim());
        }
        // Both switches are always sent as "1" or "0", while "is_agree" is sent only when the
        // privacy row is visible.
        if (loanSwitch.isChecked()) {
            params.put("loan_open_status", "1");
        } else {
            params.put("loan_open_status", "0");
        }

        if (buyCarSwitch.isChecked()) {
            params.put("is_near_buy", "1");
        } else {
            params.put("is_near_buy", "0");
        }

        if (privacyLayout.getVisibility() == View.VISIBLE) {
            params.put("is_agree", privacyCheckBox.isChecked() ? "1" : "0");
        }
        apiService.submitEnquiry(params).enqueue(new Callback<SubmitOrderResult>() {
            @Override
            public void onResponse(Call<SubmitOrderResult> call, final Response<SubmitOrderResult> response) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                // For group entries, code 1 saves refParams and posts an order refresh event, then
                // opens the result page if the reply carries data. Code 1010 reveals the SMS row,
                // and code -10 opens the name dialog and also posts the event. Any other reply
                // shows the server message if there is one.
                if (isSerial) {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        apiService.saveRefParams(new Gson().toJson(refParams))
                                .enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                                    }

                                    @Override
                                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                                    }
                                });
                        // 提交成功后发送事件
                        EventBus.getDefault().post(new OrderRefreshEvent(true, 1));
                        if (response.body() != null && response.body().data != null) {
                            SubmitOrderResult.Data data = response.body().data;
                            String from_tips = data.from_tips;
                            String iframe_state = "";
                            String iframe_title = "";
                            String iframe_src = "";
                            if (data.iframe != null) {
                                iframe_src = data.iframe.src;
                                iframe_state = data.iframe.state;
                                iframe_title = data.iframe.title;
                            }
                            enterResultPage(iframe_state, iframe_title, iframe_src, from_tips, data.jump_type, data.content);
                        }
                    } else if (response != null && response.body() != null && response.body().getCode() == 1010) {
                        showSmsInput();
                        ToastUtils2.show(mContext, response.body().getMsg());
                    } else if (response != null && response.body() != null && response.body().getCode() == -10) {
                        showNameDialog();
                        EventBus.getDefault().post(new OrderRefreshEvent(true, 1));
                    } else {
                        if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                            ToastUtils2.show(mContext, response.body().getMsg());
                            Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", response.body().getMsg());
                        }
                    }
                } else {
                    // Other entry types finish the page 600 ms after a success, or show a generic
                    // failure toast.
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);
                    } else {
                        ToastUtils2.show(mContext, "提交失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<SubmitOrderResult> call, Throwable t) {
                // On a network failure the loading dialog is closed and the form stays filled for
                // another try.
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils2.show(mContext, "网络异常");
            }
        });
    }

    private void enterResultPage(String iframe_state, String iframe_title,
                                 String iframe_src, String from_tips,
                                 String jump_type, String content) {
        Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", "询价成功");
        // price_type tells the result page the order kind: 3 for a test drive, 1 for a price
        // request.
        int price_type = -1;
        if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
            Analytics.onEvent(AskFloorPriceActivity.this, "582_yysj", "预约成功");
            price_type = 3;
        } else {
            Analytics.onEvent(AskFloorPriceActivity.this, "582_xzdj", "询价成功");
            price_type = 1;
        }
        if (entryType == EASYASK_TYPE) {
            //清除草稿
            Draft.clear(carId);
        }
        // currentCar may be null here when the price load did not set it.
        Series serial = currentCar != null ? currentCar.getSerial() : null;
        String serial_picture = serial != null ? serial.getPicture() : "";
        String serial_name = serial != null && !TextUtils.isEmpty(serial.getAliasName()) ? serial.getAliasName() : "";

        // The result page receives the car, city, user and the response's frame and jump fields,
        // then this page finishes and writes its preferences.
        BaojiaContainerActivity.enterToAskPriceForResultToLoan(this, price_type, carId, referencePrice, cityId, cityName, userName, phone, position + "",
                referFrom, sourceFlag, iframe_state, iframe_title, iframe_src, from_tips, jump_type, serial_name, serial_picture, content);
        finish();
    }

    /**
     * Opened when the submit reply is code -10. Skip only logs; submit shows the loading dialog
     * and sends the entered code through submitVerify.
     */
    private void showNameDialog() {
        Analytics.onEvent(this, "582_xzdj", "姓名补充弹窗");
        VerifyDialog verifyDialog = new VerifyDialog(this);
        verifyDialog.setListener(new VerifyDialog.Listener() {
            @Override
            public void onSkip(View view) {
                Analytics.onEvent(AskFloorPriceActivity.this, "582_xzdj", "跳过按钮");
            }

            @Override
            public void onSubmit(View view, String code) {
                Analytics.onEvent(AskFloorPriceActivity.this, "582_xzdj", "提交按钮");
                AskFloorPriceActivity.this.showLoadingDialog();
                submitVerify(verifyDialog, code);

            }
        });
        verifyDialog.show();
    }

    private void submitVerify(VerifyDialog verifyDialog, String verifyCode) {
        // Sends the code from the verification dialog. Success closes the dialog and opens the
        // same result page as a direct submit.
        ApiService apiService = ApiServiceFactory.create(ApiService.class);

        apiService.verifySmsCode(verifyCode).enqueue(new Callback<SubmitOrderResult>() {

            @Override
            public void onResponse(Call<SubmitOrderResult> call, Response<SubmitOrderResult> response) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                BaseResponse body = response.body();
                // A null body closes the loading dialog but leaves the verification dialog open
                // with no message.
                if (body == null)
                    return;

                if (body.getCode() == 1) {
                    verifyDialog.close();
                    if (response.body() != null && response.body().data != null) {
                        SubmitOrderResult.Data data = response.body().data;
                        String from_tips = data.from_tips;
                        String iframe_state = "";
                        String iframe_title = "";
                        String iframe_src = "";
                        if (data.iframe != null) {
                            iframe_src = data.iframe.src;
                            iframe_state = data.iframe.state;
                            iframe_title = data.iframe.title;
                        }
                        enterResultPage(iframe_state, iframe_title, iframe_src, from_tips, data.jump_type, data.content);
                    }
                } else {
                    Toast.makeText(AskFloorPriceActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubmitOrderResult> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                Toast.makeText(AskFloorPriceActivity.this, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One instance per page, filled by fillRefParams after every complete load and sent with the
     * submit and the ref-param save.
     */
    private ReportRequest refParams = new ReportRequest();

    /**
     * 填充询价附加参数
     */
    private void fillRefParams() {
        // Position 0, the default, is never written, so the position field stays unset for callers
        // that passed none.
        if (position != 0) {
            refParams.setPos(String.valueOf(position));
        }
        if (currentCar != null) {
            refParams.setSerialId(currentCar.getSeriesId());
        }
        if (orderType == ORDER_TYPE_RESERVATION_DRIVE) {
            refParams.setSubmit("orderTrial");
        } else {
            refParams.setSubmit("orderEnquiry");
        }
        refParams.setCarId(carId);
        refParams.setRefer(referFrom);
        // The timestamp marks the last complete load, not the moment of submission.
        refParams.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Set only by a session reply with code 1; once true, submit clicks go straight to doSubmit.
     */
    private boolean sessionReady;
    /**
     * Counts failed session replies and network errors, and is never reset.
     */
    private int failCount;

    /**
     * The session URL comes from online config, falling back to a relative default path. The
     * request is asynchronous, so the failCount check right after it reflects only earlier
     * attempts: the first tap without a session only sends a request, and after one failure each
     * tap sends another request and submits at once.
     */
    private void checkSessionAndSubmit() {
        String sessionUrl = com.dratetia.support.config.OnlineConfig.getInstance().getString("baojia_interesting_url");
        if (!sessionReady) {
            if (TextUtils.isEmpty(sessionUrl)) {
                sessionUrl = "v1-session-start.html";
            }
            apiService.getSessionStart(sessionUrl).enqueue(new Callback<BaseResponse>() {

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        sessionReady = true;
                    } else {
                        failCount++;
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    failCount++;
                    sessionReady = false;
                }
            });
            // 会话接口曾失败时直接提交
            if (failCount >= 1) {
                doSubmit();
            }
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        // An empty id, or the car already shown, is ignored. Otherwise the list is reset and
        // reloaded for the new car, and refParams picks the car up after the load.
        String selectedCarId = event.carId;
        if (TextUtils.isEmpty(selectedCarId) || selectedCarId.equals(carId))
            return;

        carId = selectedCarId;
        resetListData();
        loadPriceData();
        AppConfig.needRefresh = true;
    }

    /**
     * 收集姓名与已勾选的经销商
     */
    private boolean collectSelectedDealers() {
        // The trimmed name is read here, so userName holds the name as it was at the last
        // doSubmit.
        userName = uname.getText().toString().trim();
        selectedDealers.clear();
        Map<String, DealerModel> data = dealerAdapter.getDealerMap();
        // With no dealers in the adapter, dealerIds keeps its value: the intent's ids for
        // dealer-list entries, or whatever was set before.
        if (data.isEmpty()) {
            return true;
        }

        List<DealerSelection> dealers = new ArrayList<>();
        Iterator<Map.Entry<String, DealerModel>> iter = data.entrySet().iterator();
        Map.Entry<String, DealerModel> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            if (entry.getValue().isChecked()) {
                dealers.add(new DealerSelection(entry.getValue()));

                selectedDealers.add(entry.getValue());

            }
        }
        // Only checked dealers go into the JSON array; with none checked the result is "[]". The
        // method returns true in every case.
        dealerIds = GsonHolder.getGson().toJson(dealers);
        return true;
    }

    @Override
    protected void onStart() {

        // The toolbar is bound before super.onStart, and its navigation listener is set once per
        // page instance through mNavListenerSet.
        final View toolbarView = findViewById(R.id.bj_abs_toolbar);
        if (toolbarView != null && toolbarView instanceof ClToolbar) {
            mToolbar = (ClToolbar) toolbarView;
            if (!mNavListenerSet) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(AskFloorPriceActivity.this, "804_xcxdj", "左上返回");
                        // The back arrow goes through onBackPressed, so the collection notice also
                        // appears for toolbar back.
                        AskFloorPriceActivity.this.onBackPressed();
                    }
                });
                mNavListenerSet = true;
            }
        }
        super.onStart();
    }

    /**
     * Opens the page for a car with the given entry and order types. refer is added only when
     * non-null, and pos only when not negative, so a negative position arrives as 0.
     */
    public static void enterActivity(Context context, @NonNull String carID, int type, int orderType, String referFrom, int position, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CARID, carID);
        intent.putExtra(AskFloorPriceActivity.EXTRA_TYPE, type);
        intent.putExtra(AskFloorPriceActivity.EXTRA_ORDER_TYPE, orderType);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (referFrom != null) {
            intent.putExtra("refer", referFrom);
        }
        if (position >= 0) {
            intent.putExtra("pos", position);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the string stored under EXTRA_STRING_FROM.
     */
    public static void enterActivity(Context context, @NonNull String carID, int type, int orderType, String fromString, String referFrom, int position, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CARID, carID);
        intent.putExtra(AskFloorPriceActivity.EXTRA_TYPE, type);
        intent.putExtra(AskFloorPriceActivity.EXTRA_ORDER_TYPE, orderType);
        intent.putExtra(AskFloorPriceActivity.EXTRA_STRING_FROM, fromString);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (referFrom != null) {
            intent.putExtra("refer", referFrom);
        }
        if (position >= 0) {
            intent.putExtra("pos", position);
        }
        context.startActivity(intent);
    }

    /**
     * 点击我的关注入口
     */
    public static void enterActivity(Context context, @NonNull String carID, String cityID, String cityName, String referFrom, int position) {
        // Collection entry: the given city is used instead of the saved one, and the order type is
        // fixed to asking price.
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CITYID, cityID);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CITYNAME, cityName);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CARID, carID);
        intent.putExtra(AskFloorPriceActivity.EXTRA_TYPE, AskFloorPriceActivity.COLLECTION_TYPE);
        intent.putExtra(AskFloorPriceActivity.EXTRA_ORDER_TYPE, AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE);
        if (referFrom != null) {
            intent.putExtra("refer", referFrom);
        }
        if (position >= 0) {
            intent.putExtra("pos", position);
        }
        context.startActivity(intent);
    }

    /**
     * 经销商列表入口
     */
    public static void enterActivity(Context context, @NonNull String carID, String cityId, String cityName, String dealerIds, String referFrom, int position) {
        // Dealer-list entry: the dealer ids and city are fixed by the caller, and the loaded page
        // hides its dealer list.
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CITYID, cityId);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CITYNAME, cityName);
        intent.putExtra(AskFloorPriceActivity.EXTRA_DEALERID, dealerIds);
        intent.putExtra(AskFloorPriceActivity.EXTRA_CARID, carID);
        intent.putExtra(AskFloorPriceActivity.EXTRA_TYPE, AskFloorPriceActivity.DEPRECIATE_TYPE);
        intent.putExtra(AskFloorPriceActivity.EXTRA_ORDER_TYPE, AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE);
        if (referFrom != null) {
            intent.putExtra("refer", referFrom);
        }
        if (position >= 0) {
            intent.putExtra("pos", position);
        }
        context.startActivity(intent);
    }


}
