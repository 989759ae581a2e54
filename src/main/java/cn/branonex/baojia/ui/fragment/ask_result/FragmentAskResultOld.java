/*
 * Shows the result screen after a car inquiry and offers one follow-up, chosen by the show type in
 * its arguments: a paged list of loan products to select and apply for, a trade-in valuation
 * request, or a car-mortgage or second-hand car card. The static factories pack arguments into a
 * Bundle, onCreate copies them into fields and picks the title, and onCreateView builds the view
 * once by running setupToolbar, initView and setupContent in that order. setupContent fills a
 * header view by inflating one of its ViewStubs, then starts the network calls. Each call runs
 * through ApiService, and most callbacks return early when the fragment has no activity. A loan
 * application needs sessionStarted, set by checkSessionStart's async callback, plus the products
 * selected in the adapter and the profile from fillUserInfo.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ServiceType;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.CarListItem;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.LoanApplyResponse;
import cn.branonex.baojia.model.LoanInfoResponse;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.ApplyForLoanActivity;
import cn.branonex.baojia.ui.adapter.AskResultAdapter;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.widget.AutoScaleImageVIew;
import cn.branonex.baojia.widget.FootView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.network.RequestParams;
import com.dratetia.support.config.ConfigCenter;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Clicks from backButton come here through setupContent; the other buttons use the listener fields
 * below.
 */
public class FragmentAskResultOld extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreate; the factories write the other keys as string literals, which
     * must match the literals read back in onCreate.
     */
    public static final String EXTRA_SHOW_TYPE = "extra_show_type";
    public static final String EXTRA_STRING_VALUE_CHANNEL_ID = "extra_string_value_channel_id";
    public static final String EXTRA_STRING_VALUE_TIP_IMG = "extra_string_value_tip_img";
    public static final String EXTRA_STRING_PHONE = "extra_string_phine";
    public static final String EXTRA_STRING_LOAN_NAME = "extra_string_loan_name";
    public static final String SOURCE_FLAG_KEY = "SOURCE_FLAG";
    /**
     * The enter type picks the title in onCreate and the analytics labels in submitLoanApply and
     * onClick.
     */
    public static final int ENTER_TYPE_TEST_DRIVE = 3;         // 试驾
    public static final int ENTER_TYPE_REPLACE = 2;            // 置换
    public static final int ENTER_TYPE_FREE_QUOTE = 1;        // 免费询价
    /**
     * The show type picks the branch in setupContent; onCreate uses SHOW_TYPE_LOAN when the
     * argument is missing.
     */
    public static final int SHOW_TYPE_LIST = 1001;            // 车抵贷
    public static final int SHOW_TYPE_EVALUATION = 1002;    // 置换
    public static final int SHOW_TYPE_LOAN = 1003;            // 贷款
    public static final String ENTER_TYPE = "enter_type";   //进入类型

    /**
     * Banner image loaded in list mode when the app type is DrivingTest.
     */
    private static final String DEFAULT_IMAGE_URL = "http://img.file.example/g1/img/p/baojia/v6.jpg";
    private static final int PAGE_SIZE = 20;
    /**
     * Filled by secondHandClickListener with a path segment, the series spelling and a query
     * suffix that may be empty.
     */
    private static final String URL_FORMAT = "http://m.taoche.com/dratetia/%s/%s/%s";
    /**
     * Default title, replaced in onCreate for each known enter type and shown in both the toolbar
     * and the header.
     */
    private String title = "免费询价成功";
    private View loadingView, backButton, headerView;
    /**
     * The four layout fields hold ViewStubs from the header; making one visible inflates it, and
     * only then can its children be found.
     */
    private View valuationLayout, loanLayout, mortgageLayout, secondHandLayout;
    private TextView sureButton;
    private TextView resultContent, mortgageContent, loanContent;
    private TextView mortgageApplyButton;
    private TextView evaluationTitle;
    private AutoScaleImageVIew evaluationTipImage, secondHandImage;
    private RecyclerView recyclerView;
    private AskResultAdapter adapter;
    private FootView footView;
    private View rootView;
    private int showType, enterType;
    /**
     * The "2" default is overwritten in onCreate, which sets null when the argument is absent;
     * submitLoanApply sends "2" for an empty flag.
     */
    private String seriesNameSpell, carId, carPrice, cityId, loanName, phone, channelId, tipImageUrl, cityName, sourceFlag = "2";
    private String refer, pos;

    /**
     * Set true only by a successful startSession callback; loanClickListener submits only once it
     * is true.
     */
    private boolean sessionStarted;
    /**
     * Counts failed session attempts, by network error or by a non-1 code; one failure is enough
     * to make checkSessionStart submit directly.
     */
    private int failCount;
    /**
     * Next page to request: reset to 1 on a first load or reload, and advanced only after a
     * non-empty page.
     */
    private int page = 1;

    /**
     * Filled only in loan mode by fillUserInfo; in other modes it stays null and submitLoanApply
     * sends no profile fields.
     */
    private ApplyLoanInfo userInfo;
    /**
     * Filled at the end of setupContent, sent as JSON with the loan application and reported again
     * after it succeeds.
     */
    private ReportRequest referParams = new ReportRequest();
    ApiService api = ApiServiceFactory.create(ApiService.class);

    /**
     * Set only when the server marks the activity open; otherwise secondHandClickListener builds
     * its URL from URL_FORMAT.
     */
    private String activityUrl;
    /**
     * Created in onAttach; setupContent uses it, which is safe because onCreateView runs after
     * onAttach.
     */
    RequestManager requestManager;

    /**
     * pos is copied only when non-empty. The timestamp marks when the screen was set up, not when
     * the loan is submitted.
     */
    private void fillReferParams() {
        if (!TextUtils.isEmpty(pos)) {
            referParams.setPos(pos);
        }
        referParams.setSubmit("orderLoan");
        referParams.setTimestamp(System.currentTimeMillis());
        referParams.setCarId(carId);
        referParams.setRefer(refer);
    }


    /**
     * The URL comes from the config center key and falls back to a default path when empty.
     * Nothing happens once a session has started.
     */
    private void checkSessionStart() {
        String url = ConfigCenter.getInstance().getString("baojia_interesting_url");
        if (!sessionStarted) {
            if (TextUtils.isEmpty(url)) {
                url = "v1-session-start.html";
            }
            // The request is async, so the failCount check below runs before this call's callback.
            // It sees only failures from earlier attempts: after one failed start, the next call
            // (such as the next loan button tap) also submits the application.
            api.startSession(url).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    failCount++;
                    sessionStarted = false;
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    // A code of 1 means success in every response this class handles.
                    if (baseResponse != null && baseResponse.getCode() == 1) {
                        sessionStarted = true;
                    } else {
                        failCount++;
                    }
                }
            });

            // 会话启动失败过则直接提交贷款申请
            if (failCount >= 1) {
                submitLoanApply();
            }
        }
    }

    /**
     * 0 是第一次加载, 1是扫尾数据, 2是重新加载
     */
    private void loadResultList(final int type) {
        // The fixed ratio 0.3 and term of 36 months below match the down payment and months shown
        // in the loan header.
        loadingView.setVisibility(View.VISIBLE);
        if (type == 0 || type == 2) {
            adapter.clear();
            page = 1;
        }
        if (type == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Marks the footer busy while the request is in flight; both callbacks clear it.
        footView.setIsRefresh(true);

        api.getLoanProducts(
                carId,
                carPrice,
                cityId,
                0.3F,
                36,
                page,
                PAGE_SIZE,
                "2"
        ).enqueue(new Callback<CarListResponse>() {
            @Override
            public void onFailure(Call<CarListResponse> call, Throwable t) {
                // The callback can arrive after the fragment leaves its activity, when the views
                // must not be touched.
                if (getActivity() == null) {
                    return;
                }

                footView.showMessage("网络不给力", true);
                loadingView.setVisibility(View.GONE);
                footView.setIsRefresh(false);
            }

            @Override
            public void onResponse(Call<CarListResponse> call, Response<CarListResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                CarListResponse carListResponse = response.body();
                if (carListResponse != null && carListResponse.getCode() == 1) {
                    if (carListResponse.data != null) {
                        if (carListResponse.data.list != null && !carListResponse.data.list.isEmpty()) {
                            adapter.addItems(carListResponse.data.list);
                            // More than one item shows the load-more footer; a page of exactly one
                            // item hides the footer.
                            if (carListResponse.data.list.size() > 1) {
                                footView.showLoadMore();
                            } else {
                                footView.setVisibility(View.GONE);
                            }

                            // The page advances only after a non-empty result, so a failed or
                            // empty request is retried with the same page number.
                            page++;
                        } else {
                            // An empty page with nothing loaded yet is an error; an empty page
                            // after loaded items is the end, and clearing the listener stops
                            // further loads.
                            if (adapter.isEmpty()) {
                                ToastUtils2.show(getContext(), carListResponse.getMsg());
                                footView.showMessage("获取数据异常", true);
                            } else {
                                footView.setOnMoreListener(null);
                                footView.showMessage("没有更多数据", false);
                            }
                        }
                    } else {
                        ToastUtils2.show(getContext(), "请求数据异常");
                        footView.showMessage("获取数据异常", true);
                    }
                } else {
                    ToastUtils2.show(getContext(), "请求数据异常");
                    footView.showMessage("获取数据异常", true);
                }
                // Reached on every response branch, so the loading view and busy flag are always
                // reset.
                loadingView.setVisibility(View.GONE);
                footView.setIsRefresh(false);
            }
        });
    }

    /**
     * Starts from the info stored by PrefsUtil, or an empty one. The phone is taken from the
     * logged-in user when missing, and the city defaults to 北京 when no name was passed.
     */
    private void fillUserInfo() {
        userInfo = PrefsUtil.getApplyLoanInfo(getContext());
        if (userInfo == null) {
            userInfo = new ApplyLoanInfo();
        }

        if (TextUtils.isEmpty(userInfo.userTel)) {
            if (LinkRouter.courierClient != null) {
                userInfo.userTel = LinkRouter.courierClient.getLoginUserPhone(getContext());
            }
        }
        userInfo.cityId = cityId;
        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京";
        }
        userInfo.cityName = cityName;

        // Name and phone from the arguments are written last, so they replace values from storage
        // or login.
        userInfo.userName = loanName;
        userInfo.userTel = phone;
    }

    /**
     * Any missing level (no body, code other than 1, no data, isopen 0) returns quietly, as does a
     * failure. activityUrl then stays null and the click falls back to URL_FORMAT.
     */
    private void loadActivityUrl() {
        api.getSecondHandActivity().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject object = response.body();
                if (object == null) {
                    return;
                }
                int code = object.optInt("code");
                if (code != 1) {
                    return;
                }

                object = object.optJSONObject("data");
                if (object == null) {
                    return;
                }
                int isopen = object.optInt("isopen", 0);
                if (isopen == 0) {
                    return;
                }

                activityUrl = object.optString("url");
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Requires initView to have run, since every view used here is set there. The switch below
     * starts the calls for one mode; the session check and refer params then run for every mode.
     */
    private void setupContent() {
        resultContent.setText(title);
        backButton.setOnClickListener(this);

        footView.setListView(recyclerView);
        // A load-more request uses type 1, which appends to the list without clearing it.
        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {
                loadResultList(1);
            }
        });

        adapter = new AskResultAdapter(getContext());
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        switch (showType) {
            // List mode drops the footer. The DrivingTest app type shows the second-hand banner;
            // every other app type asks loadLoanInfo, whose reply chooses between the mortgage
            // card and the valuation card.
            case SHOW_TYPE_LIST:// 车抵贷
                footView.hideLoadMore();
                adapter.removeFooter();
                if (TextUtils.equals(AppConfig.getInstance().getAppType(), ServiceType.DrivingTest.toString())) {
                    secondHandLayout.setVisibility(View.VISIBLE);
                    // Looked up only after the stub is made visible, because the image exists only
                    // once the stub has inflated.
                    secondHandImage = headerView.findViewById(R.id.secondhand_img);
                    requestManager.load(DEFAULT_IMAGE_URL).into(secondHandImage);

                    sureButton.setText("查看更多二手车");

                    sureButton.setOnClickListener(secondHandClickListener);
                    secondHandImage.setOnClickListener(secondHandClickListener);
                    loadActivityUrl();
                } else {
                    loadLoanInfo();
                }
                break;

            case SHOW_TYPE_EVALUATION:// 置换
                showEvaluation();
                break;

            case SHOW_TYPE_LOAN:// 贷款
                loanLayout.setVisibility(View.VISIBLE);

                // The loan stub has just been inflated, so its content view can now be found.
                loanContent = headerView.findViewById(R.id.load_content);
                String downPayment = "0";
                try {
                    // The result is shown in 万, so carPrice is taken in 万 as well: "15" gives 4.5
                    // and the text reads 首付 4.5万. The value is rounded to one decimal. A null or
                    // non-numeric price is caught and leaves "0".
                    float loan = Float.parseFloat(carPrice) * 0.3F;
                    downPayment = String.valueOf(new BigDecimal(loan).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                } catch (Exception e) {
                }
                loanContent.setText(Html.fromHtml(String.format("首付 <font color='#f82d2d'>%s万</font>，还款<font color='#f82d2d'>36</font>个月", downPayment)));

                // Fills the profile before the list loads, so it is ready when the user applies.
                fillUserInfo();

                loadResultList(0);
                // The sure button applies for the selected products, or first tries to start a
                // session.
                sureButton.setOnClickListener(loanClickListener);
                break;
        }

        // Runs for every show type, so a session is requested even in modes that never apply for a
        // loan.
        checkSessionStart();
        fillReferParams();
    }

    /**
     * The header is inflated with no parent; the adapter attaches it as the list header. Each stub
     * id must really be a ViewStub, or the casts throw.
     */
    private void bindHeaderViews() {
        headerView = View.inflate(getContext(), R.layout.bj_row_headview_ask_result, null);
        resultContent = headerView.findViewById(R.id.result_content);
        mortgageLayout = (ViewStub) headerView.findViewById(R.id.mortgage_layout);
        valuationLayout = (ViewStub) headerView.findViewById(R.id.valuation_layout);
        loanLayout = (ViewStub) headerView.findViewById(R.id.loan_layout);
        secondHandLayout = (ViewStub) headerView.findViewById(R.id.secondhand_layout);
    }

    private ClToolbar toolbar;

    /**
     * Skips setup when the fragment has no context.
     */
    private void setupToolbar() {
        if (getContext() == null) {
            return;
        }

        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Set as the sure button's listener by showEvaluation.
     */
    private View.OnClickListener replaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitReplace();
        }
    };

    /**
     * With no session yet, the first tap only starts one; a later tap submits, as does the next
     * tap after a failed start.
     */
    private View.OnClickListener loanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sessionStarted) {
                submitLoanApply();
            } else {
                checkSessionStart();
            }
        }
    };

    /*
        二手车点击跳转
    */
    private View.OnClickListener secondHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click logs the same events; a second set is logged only when the URL is built
            // from URL_FORMAT.
            Analytics.onEvent(getContext(), "582_cxview", "二车手");
            Analytics.onEvent(getContext(), "second_hand_car_single_enter");
            // 二手车点击跳转
            if (TextUtils.isEmpty(activityUrl)) {
                Analytics.onEvent(getContext(), "second_hand_car_serial_enter");
                // The QueryViolations app type gets one path segment and the "?versions=2" suffix;
                // every other app type gets the other segment and no suffix.
                String format = URL_FORMAT;
                if (ServiceType.QueryViolations.toString().equals(AppConfig.getInstance().getAppType())) {
                    format = String.format(format, "chelunwz", seriesNameSpell, "?versions=2");
                } else if (ServiceType.DrivingTest.toString().equals(AppConfig.getInstance().getAppType())) {
                    format = String.format(format, "chelunjz", seriesNameSpell, "");
                } else {
                    format = String.format(format, "chelunjz", seriesNameSpell, "");
                }
                LinkRouter.open(v.getContext(), format, "同系二手车");
            } else {
                // An open activity from loadActivityUrl takes the place of the series page.
                LinkRouter.open(v.getContext(), activityUrl, "");
            }
            Analytics.onEvent(getContext(), "604_chexi", "同款二手车");
        }
    };

    /**
     * Builds a fragment in loan mode; refer is stored only when non-null, so onCreate then reads
     * null for it.
     */
    public static FragmentAskResultOld newLoanInstance(int enterType,
                                                       String carId,
                                                       String carPrice,
                                                       String cityId,
                                                       String cityName,
                                                       String name,
                                                       String phone,
                                                       String pos,
                                                       String refer,
                                                       String sourceFlag) {
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt(FragmentAskResultOld.ENTER_TYPE, enterType);
        args.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_LOAN);
        args.putString("extra_string_car_type_id", carId);
        args.putString("extra_string_car_price", carPrice);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString(EXTRA_STRING_LOAN_NAME, name);
        args.putString(EXTRA_STRING_PHONE, phone);
        args.putString(SOURCE_FLAG_KEY, sourceFlag);
        args.putString("pos", pos);
        if (refer != null) args.putString("refer", refer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * List mode passes no price, name or source flag, so onCreate reads those as null.
     */
    public static FragmentAskResultOld newListInstance(int enterType,
                                                       String carId,
                                                       String seriesNameSpell,
                                                       String cityId,
                                                       String cityName,
                                                       String phone) {
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt(FragmentAskResultOld.ENTER_TYPE, enterType);
        args.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_LIST);
        args.putString("extra_string_car_type_id", carId);
        args.putString("extra_string_car_series_name_spell", seriesNameSpell);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString(EXTRA_STRING_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Evaluation mode gets the channel and tip image up front instead of from loadLoanInfo.
     */
    public static FragmentAskResultOld newEvaluationInstance(int enterType,
                                                             String cityId,
                                                             String cityName,
                                                             String channelId,
                                                             String phone,
                                                             String tipImgUrl) {
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt(FragmentAskResultOld.ENTER_TYPE, enterType);
        args.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_EVALUATION);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString(EXTRA_STRING_PHONE, phone);
        args.putString(EXTRA_STRING_VALUE_CHANNEL_ID, channelId);
        args.putString(EXTRA_STRING_VALUE_TIP_IMG, tipImgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sure button is hidden because the mortgage card has its own apply button. The stub must
     * be made visible before its children can be found.
     */
    private void showMortgage() {
        sureButton.setVisibility(View.GONE);
        mortgageLayout.setVisibility(View.VISIBLE);

        mortgageContent = headerView.findViewById(R.id.mortgage_content);
        mortgageApplyButton = headerView.findViewById(R.id.mortgage_apply_button);
    }

    /**
     * Called from setupContent and from loadLoanInfo, which first sets channelId and tipImageUrl
     * from the server. The title shows the user's car name from AppConfig.
     */
    private void showEvaluation() {
        footView.hideLoadMore();
        adapter.removeFooter();
        valuationLayout.setVisibility(View.VISIBLE);

        evaluationTitle = headerView.findViewById(R.id.car_evaluation_title);
        evaluationTipImage = headerView.findViewById(R.id.car_evaluation_tip_img);

        evaluationTitle.setText(Html.fromHtml(String.format("同时帮我的 <font color='#f82d2d'>%s</font> 估个价", AppConfig.userCarName)));
        requestManager.load(tipImageUrl).into(evaluationTipImage);

        sureButton.setOnClickListener(replaceClickListener);
    }

    /**
     * Skips setup when there is no context. footView is created here, not from the layout;
     * setupContent later gives it the list and adapter.
     */
    private void initView() {
        if (getContext() == null) {
            return;
        }

        bindHeaderViews();

        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);

        backButton = rootView.findViewById(R.id.btn_back);
        sureButton = rootView.findViewById(R.id.btn_sure);
    }

    /**
     * A reply with an empty channelid shows the mortgage card; any other channelid shows the
     * valuation card using the server's channel and picture.
     */
    public void loadLoanInfo() {
        loadingView.setVisibility(View.VISIBLE);
        api.getLoanInfo(carId, cityId).enqueue(new Callback<LoanInfoResponse>() {
            @Override
            public void onFailure(Call<LoanInfoResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<LoanInfoResponse> call, Response<LoanInfoResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                final LoanInfoResponse loanInfoResponse = response.body();
                if (loanInfoResponse != null && loanInfoResponse.getCode() == 1) {
                    LoanInfoResponse.LoanInfoData data = loanInfoResponse.data;
                    if (data != null) {
                        if (TextUtils.isEmpty(loanInfoResponse.data.channelid)) {
                            showMortgage();
                            // Integer division turns the price into whole 万 and drops the rest:
                            // 155000 gives 15.
                            int price = loanInfoResponse.data.getPrice() / 10000;
                            String content = String.format("你的 <font color='#2ea6f2'>%s</font> 最高帮你贷款<font color='#2ea6f2'>%d万</font>元!<br>" +
                                    "<font color='#2ea6f2'>选择车抵贷，只押证不押车!</font>", loanInfoResponse.data.name, price);
                            mortgageContent.setText(Html.fromHtml(content));
                            mortgageApplyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The apply button opens the URL from the same response the
                                    // card was built from.
                                    LinkRouter.open(v.getContext(), loanInfoResponse.data.url, "");
                                    Analytics.onEvent(getContext(), "625_xjcg", "免费询价>成功_车抵贷>立即申请");
                                }
                            });
                        } else {
                            tipImageUrl = loanInfoResponse.data.picture;
                            channelId = loanInfoResponse.data.channelid;
                            showEvaluation();
                        }

                        // A handled reply returns here; the line below runs after a non-success
                        // response or a null body or data.
                        return;
                    }
                }

                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in order: city set, then at least one and at most 3 selected products; each
     * failure shows a toast and sends nothing.
     */
    public void submitLoanApply() {
        if (enterType == ENTER_TYPE_REPLACE) {
            Analytics.onEvent(getContext(), "625_xjcg", "置换购车>成功>确定贷款");
        } else if (enterType == ENTER_TYPE_FREE_QUOTE) {
            Analytics.onEvent(getContext(), "625_xjcg", "免费询价>成功_贷款>确定贷款");
        }

        List<CarListItem> carListItemList = adapter.getSelectedItems();
        if (TextUtils.isEmpty(cityId)) {
            ToastUtils2.show(getContext(), "请选择城市");
            return;
        } else if (carListItemList == null) {
            ToastUtils2.show(getContext(), "您还没有选择金融产品");
            return;
        } else if (carListItemList.size() == 0) {
            ToastUtils2.show(getContext(), "您还没有选择金融产品");
            return;
        } else if (carListItemList.size() > 3) {
            ToastUtils2.show(getContext(), "一次最多申请3个金融产品");
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        // Each product becomes PackageId_ProductId_PromotionId, with a missing promotion as "0",
        // joined by commas. Items (10,20,none) and (11,21,5) give "10_20_0,11_21_5".
        final StringBuilder stringBuilder = new StringBuilder();
        CarListItem carListItem;
        for (int i = 0; i < carListItemList.size(); i++) {
            carListItem = carListItemList.get(i);
            stringBuilder
                    .append(carListItem.PackageId)
                    .append("_")
                    .append(carListItem.ProductId)
                    .append("_")
                    .append(carListItem.ProductPromotionId == null ? "0" : carListItem.ProductPromotionId);
            if (i != carListItemList.size() - 1) {
                stringBuilder.append(",");
            }
        }

        String schemes = stringBuilder.toString();

        RequestParams param = new RequestParams();
        try {
            // Any exception while adding the name is caught, and the other parameters are still
            // sent.
            param.put("username", loanName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("call_time", String.valueOf(System.currentTimeMillis()));
        param.put("usertel", phone);
        param.put("cityid", cityId);
        param.put("from", AppConfig.getFrom());
        param.put("carid", carId);
        param.put("carprice", carPrice);
        param.put("schemes", schemes);
        // An empty or null flag from the arguments is sent as "2".
        if (TextUtils.isEmpty(sourceFlag)) {
            param.put("flag", "2");
        } else {
            param.put("flag", sourceFlag);
        }
        // The refer data goes out with the application and, on success, again through reportRefer.
        param.put("refparams", new Gson().toJson(referParams));

        // Each profile field is an index into one of ApplyForLoanActivity's value arrays. A
        // negative index means unset, and that field is omitted, as is one with no value there.
        if (userInfo != null) {
            if (userInfo.certificateType >= 0) {
                param.put("certificatetype", String.valueOf(ApplyForLoanActivity.CERTIFICATE_CODES[userInfo.certificateType]));
            }
            if (!TextUtils.isEmpty(userInfo.certificateNumber)) {
                param.put("certificatenumber", userInfo.certificateNumber);
            }
            if (userInfo.career >= 0 && userInfo.career < ApplyForLoanActivity.CAREER_CODES.length) {
                param.put("career", ApplyForLoanActivity.CAREER_CODES[userInfo.career] + "");
            }
            if (userInfo.income >= 0) {
                param.put("income", ApplyForLoanActivity.INCOME_CODES[userInfo.income] + "");
            }
            if (userInfo.insurance >= 0) {
                param.put("insurance", ApplyForLoanActivity.INSURANCE_CODES[userInfo.insurance] + "");
            }
            if (userInfo.funds >= 0) {
                param.put("funds", ApplyForLoanActivity.FUNDS_CODES[userInfo.funds] + "");
            }
            if (userInfo.credit >= 0 && userInfo.credit < ApplyForLoanActivity.CREDIT_CODES.length) {
                param.put("credit", ApplyForLoanActivity.CREDIT_CODES[userInfo.credit] + "");
            }
            if (userInfo.houseState >= 0) {
                param.put("housestate", ApplyForLoanActivity.HOUSE_STATE_CODES[userInfo.houseState] + "");
            }
            if (userInfo.maritalStatus >= 0) {
                param.put("maritalstatus", ApplyForLoanActivity.MARITAL_CODES[userInfo.maritalStatus] + "");
            }
            if (userInfo.education >= 0) {
                param.put("education", ApplyForLoanActivity.EDUCATION_CODES[userInfo.education] + "");
            }
            if (userInfo.isHaveDrivingLicense >= 0) {
                param.put("ishavedrivinglicense", ApplyForLoanActivity.DRIVING_LICENSE_CODES[userInfo.isHaveDrivingLicense] + "");
            }
        }

        // The loading view shown above is hidden in both callbacks.
        api.applyLoan(param).enqueue(new Callback<LoanApplyResponse>() {
            @Override
            public void onFailure(Call<LoanApplyResponse> call, Throwable t) {
                // Returns before touching views when the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                ToastUtils2.show(getContext(), "网络异常");
            }

            @Override
            public void onResponse(Call<LoanApplyResponse> call, Response<LoanApplyResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                LoanApplyResponse loanApplyResponse = response.body();
                if (loanApplyResponse == null) {
                    ToastUtils2.show(getContext(), "网络异常");
                    return;
                }

                // On success the plan page opens when the server sends one, the refer report goes
                // out with its result ignored, and the host activity closes.
                if (loanApplyResponse.getCode() == 1) {
                    if (loanApplyResponse.data != null && loanApplyResponse.data.loan_plan_url != null) {
                        LinkRouter.open(getActivity(), loanApplyResponse.data.loan_plan_url, null);
                    }

                    api.reportRefer(new Gson().toJson(referParams)).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // ignore
                        }

                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // ignore
                        }
                    });

                    getActivity().finish();
                } else {
                    // A failure with no message shows nothing.
                    if (!TextUtils.isEmpty(loanApplyResponse.getMsg())) {
                        ToastUtils2.show(getContext(), loanApplyResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Uses channelId from the arguments or from loadLoanInfo, plus the user's car id and name from
     * AppConfig. On success it shows a toast and closes the activity.
     */
    public void submitReplace() {
        Analytics.onEvent(getContext(), "625_xjcg", "免费询价>成功_置换>确定");
        loadingView.setVisibility(View.VISIBLE);
        api.submitCarReplace(
                channelId,
                cityId,
                cityName,
                phone,
                AppConfig.userCarId,
                AppConfig.userCarName
        ).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Returns before touching views when the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                ToastUtils2.show(getContext(), "网络异常");
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);

                BaseResponse baseResponse = response.body();
                // A null body and a network failure show the same toast.
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 1) {
                        ToastUtils2.show(getContext(), "您的订单已提交成功，稍后我们会联系您");
                        getActivity().finish();
                    } else {
                        ToastUtils2.show(getContext(), baseResponse.getMsg());
                    }
                } else {
                    ToastUtils2.show(getContext(), "网络异常");
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Glide is bound to the host activity, so image loads follow the activity's lifecycle.
        super.onAttach(context);
        requestManager = Glide.with(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Only backButton is handled. The activity is closed first and the event is logged after;
        // the test-drive enter type logs nothing.
        if (v == backButton) {
            getActivity().finish();

            if (enterType == ENTER_TYPE_REPLACE) {
                Analytics.onEvent(getContext(), "625_xjcg", "置换购车>成功>返回");
            } else if (enterType == ENTER_TYPE_FREE_QUOTE) {
                // An unknown show type leaves the label empty, and it is still logged.
                String displayName = "";
                switch (showType) {
                    case SHOW_TYPE_LIST:
                        displayName = "免费询价>成功_车抵贷>返回";
                        break;
                    case SHOW_TYPE_EVALUATION:
                        displayName = "免费询价>成功_置换>返回";
                        break;
                    case SHOW_TYPE_LOAN:
                        displayName = "免费询价>成功_贷款>返回";
                        break;
                }
                Analytics.onEvent(getContext(), "625_xjcg", displayName);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // All fields stay at their defaults when there are no arguments. Keys a factory did not
        // write come back null, and missing ints use the defaults given here.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showType = getArguments().getInt(EXTRA_SHOW_TYPE, SHOW_TYPE_LOAN);
            enterType = getArguments().getInt(ENTER_TYPE, ENTER_TYPE_FREE_QUOTE);
            seriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
            carId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString(EXTRA_STRING_LOAN_NAME);
            phone = getArguments().getString(EXTRA_STRING_PHONE);
            channelId = getArguments().getString(EXTRA_STRING_VALUE_CHANNEL_ID);
            tipImageUrl = getArguments().getString(EXTRA_STRING_VALUE_TIP_IMG);
            sourceFlag = getArguments().getString(SOURCE_FLAG_KEY);

            refer = getArguments().getString("refer");
            pos = getArguments().getString("pos");
            // An unknown enter type keeps the default title.
            switch (enterType) {
                case ENTER_TYPE_REPLACE:                         // 置换
                    title = "提交置换成功";
                    break;
                case ENTER_TYPE_FREE_QUOTE:                      // 免费询价
                    title = "免费询价成功";
                    break;
                case ENTER_TYPE_TEST_DRIVE:                      // 预约试驾
                    title = "预约试驾成功";
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached in rootView, so a later onCreateView returns it
        // without running the setup calls or network requests again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result, null);
            setupToolbar();
            initView();
            setupContent();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
