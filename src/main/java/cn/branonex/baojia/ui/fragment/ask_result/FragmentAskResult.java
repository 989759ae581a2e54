/*
 * Shows the success page after a free price inquiry, a trade-in request or a test-drive booking.
 * Three factory methods pack different subsets of the arguments, each with its own show type.
 * onCreate unpacks all of them into fields and picks the toolbar title from the enter type.
 * onCreateView builds the view once and caches it: it sets up the toolbar and a JavaScript-enabled
 * WebView panel, shows the optional message, H5 panel and intro, and then requests a link item for
 * the tv_to_series view. The WebView is destroyed in onDestroy.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.LinkItem;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.utils.LinkRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
public class FragmentAskResult extends Fragment {


    /**
     * Each factory writes SHOW_TYPE_FIRST, SHOW_TYPE_SECOND or SHOW_TYPE_THIRD under this key;
     * onCreate falls back to SHOW_TYPE_THIRD when the key is missing.
     */
    public static final String EXTRA_SHOW_TYPE = "extra_show_type";

    public static final String EXTRA_LOAN_NAME = "extra_string_loan_name";

    public static final String EXTRA_PHONE = "extra_string_phine";

    public static final String EXTRA_CHANNEL_ID = "extra_string_value_channel_id";

    public static final String EXTRA_TIP_IMG = "extra_string_value_tip_img";

    public static final String SOURCE_FLAG_KEY = "SOURCE_FLAG";

    /**
     * Values for ENTER_TYPE; onCreate maps each one to a toolbar title.
     */
    public static final int TYPE_FREE = 1;
    public static final int TYPE_REPLACE = 2;
    public static final int TYPE_TEST_DRIVE = 3;

    public static final String ENTER_TYPE = "enter_type";


    public static final int SHOW_TYPE_FIRST = 0x3E9;
    public static final int SHOW_TYPE_SECOND = 0x3EA;
    public static final int SHOW_TYPE_THIRD = 0x3EB;
    private String seriesSpell;
    private String carTypeId;
    private String carPrice;
    private String refer;
    private String pos;
    private String cityId;
    private String cityName;
    private String phone;
    private String channelId;
    private String tipImg;
    private String intro;
    /**
     * Used only if there are no arguments; otherwise onCreate always replaces it, even with the
     * same text for TYPE_FREE.
     */
    private String toolbarTitle = "免费询价成功";
    private int pageType = TYPE_FREE;
    private int showType;
    private int enterType;

    private TextView msgView;
    private TextView describeView;
    private TextView seriesLinkView;

    private String loanName;
    private boolean hasResult;
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MSG = "extra_msg";
    public static final String EXTRA_INTRO = "extra_intro";
    public static final String EXTRA_H5 = "extra_h5";
    public static final String EXTRA_CAR_NAME = "extra_car_name";
    public static final String EXTRA_CAR_IMG = "extra_car_img";

    private String state;
    private String title;
    private String msg;
    private String h5Url;
    private String carName;
    private String carImg;
    private String reserveText;
    private ApplyLoanInfo model;
    private LinearLayout loanLayout;
    private WebView webView;
    private TextView titleView;

    /**
     * This default does not survive onCreate. newSeriesInstance and newChannelInstance do not put
     * SOURCE_FLAG_KEY, so for them getString returns null and sourceFlag becomes null.
     */
    private String sourceFlag = "2";
    private int counter;
    RequestManager requestManager;


    private View rootView;
    private ClToolbar toolbar;

    ApiService service = ApiServiceFactory.create(ApiService.class);


    /**
     * 获取链接信息，展示在 tv_to_series 上
     */
    private void loadLoanInfo() {
        // If the body holds a link with a non-empty name, the link view is shown with that name
        // and opens the URL on click. Otherwise, and on any failure, the view keeps the visibility
        // set in the layout.
        ApiServiceFactory.create(ApiService.class).getResultLink().enqueue(new Callback<ApiResponse2<LinkItem>>() {
            @Override
            public void onResponse(Call<ApiResponse2<LinkItem>> call, Response<ApiResponse2<LinkItem>> response) {
                if (response.body() != null && response.body().data != null && !TextUtils.isEmpty(response.body().data.getName())) {
                    seriesLinkView.setVisibility(View.VISIBLE);
                    seriesLinkView.setText(response.body().data.getName());
                    seriesLinkView.setOnClickListener(view -> {
                        // The response is captured by the listener, so the URL opened is the one
                        // from this response even if the click comes much later.
                        LinkRouter.open(view.getContext(), response.body().data.getUrl(), null);
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiResponse2<LinkItem>> call, Throwable t) {
            }
        });

    }

    /**
     * Needs rootView, so it must run after inflation. Tapping the navigation icon finishes the
     * host activity, not just this fragment.
     */
    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * The only factory that passes price, loan name, source flag, pos, car name, car image and
     * intro. refer is stored only when non-null, but onCreate gets null for it either way. The
     * literal keys here must match the ones onCreate reads.
     */
    public static FragmentAskResult newFullInstance(int enterType, String carTypeId, String carPrice, String cityId, String cityName, String loanName, String phone, String pos, String refer, String sourceFlag, String state, String title, String h5, String msg, String carName, String carImg, String intro) {
        FragmentAskResult fragmentAskResult = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt(ENTER_TYPE, enterType);
        bundle.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_THIRD);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_price", carPrice);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString(EXTRA_LOAN_NAME, loanName);
        bundle.putString(EXTRA_PHONE, phone);
        bundle.putString(SOURCE_FLAG_KEY, sourceFlag);
        bundle.putString("pos", pos);
        if (refer != null) {
            bundle.putString("refer", refer);
        }
        bundle.putString(EXTRA_STATE, state);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_H5, h5);
        bundle.putString(EXTRA_MSG, msg);
        bundle.putString(EXTRA_CAR_NAME, carName);
        bundle.putString(EXTRA_CAR_IMG, carImg);
        bundle.putString(EXTRA_INTRO, intro);
        fragmentAskResult.setArguments(bundle);
        return fragmentAskResult;
    }

    /**
     * Carries the series spelling in place of a price. Every argument it does not put, such as
     * loan name, refer, pos and intro, reads back as null in onCreate.
     */
    public static FragmentAskResult newSeriesInstance(int enterType, String carTypeId, String carSpell, String cityId, String cityName, String phone, String state, String title, String h5, String msg) {
        FragmentAskResult fragmentAskResult = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt(ENTER_TYPE, enterType);
        bundle.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_FIRST);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_series_name_spell", carSpell);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString(EXTRA_PHONE, phone);
        bundle.putString(EXTRA_STATE, state);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_H5, h5);
        bundle.putString(EXTRA_MSG, msg);
        fragmentAskResult.setArguments(bundle);
        return fragmentAskResult;
    }

    /**
     * Carries the channel id and tip image but no car type id, so carTypeId is null for this
     * entry.
     */
    public static FragmentAskResult newChannelInstance(int enterType, String cityId, String cityName, String channelId, String phone, String tipImg, String state, String title, String h5, String msg) {
        FragmentAskResult fragmentAskResult = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt(ENTER_TYPE, enterType);
        bundle.putInt(EXTRA_SHOW_TYPE, SHOW_TYPE_SECOND);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString(EXTRA_PHONE, phone);
        bundle.putString(EXTRA_CHANNEL_ID, channelId);
        bundle.putString(EXTRA_TIP_IMG, tipImg);
        bundle.putString(EXTRA_STATE, state);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_H5, h5);
        bundle.putString(EXTRA_MSG, msg);
        fragmentAskResult.setArguments(bundle);
        return fragmentAskResult;
    }

    /**
     * Binds every view the later steps use, including seriesLinkView, which loadLoanInfo needs. It
     * is skipped when the fragment has no context.
     */
    private void initView() {
        if (getContext() == null) {
            return;
        }
        webView = rootView.findViewById(R.id.web_view);
        titleView = rootView.findViewById(R.id.tv_title);
        loanLayout = rootView.findViewById(R.id.ll_loan);
        msgView = rootView.findViewById(R.id.tv_msg);
        describeView = rootView.findViewById(R.id.result_describe);
        seriesLinkView = rootView.findViewById(R.id.tv_to_series);
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollbarOverlay(true);
        // JavaScript, DOM storage and automatic image loading are enabled for the H5 page. The
        // wide viewport together with overview mode scales the page to the view's width.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it. NEVER_ALLOW keeps
        // an https page from loading http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {

        });
        // Returning false lets the WebView follow link clicks itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // An empty or null message hides the view rather than leaving a blank line.
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }

        // The H5 panel shows only when state is exactly "1" and both h5Url and title are
        // non-empty. For example, state "1" with a title but an empty URL still hides the panel,
        // and the page is never loaded.
        if (TextUtils.equals("1", state)) {
            if (TextUtils.isEmpty(h5Url) || TextUtils.isEmpty(title)) {
                loanLayout.setVisibility(View.GONE);
            } else {
                loanLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(h5Url);
                titleView.setText(title);
            }
        } else {
            loanLayout.setVisibility(View.GONE);
        }
        // Only newFullInstance supplies intro; otherwise describeView keeps the text from the
        // layout.
        if (!TextUtils.isEmpty(intro)) {
            describeView.setText(intro);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide requests made through requestManager follow the activity's lifecycle, not the
        // fragment's.
        requestManager = Glide.with(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showType = getArguments().getInt(EXTRA_SHOW_TYPE, SHOW_TYPE_THIRD);
            // Without ENTER_TYPE the page counts as a free inquiry.
            enterType = getArguments().getInt(ENTER_TYPE, TYPE_FREE);
            seriesSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString(EXTRA_LOAN_NAME);
            phone = getArguments().getString(EXTRA_PHONE);
            channelId = getArguments().getString(EXTRA_CHANNEL_ID);
            tipImg = getArguments().getString(EXTRA_TIP_IMG);
            sourceFlag = getArguments().getString(SOURCE_FLAG_KEY);
            state = getArguments().getString(EXTRA_STATE);
            title = getArguments().getString(EXTRA_TITLE);
            msg = getArguments().getString(EXTRA_MSG);
            h5Url = getArguments().getString(EXTRA_H5);
            carName = getArguments().getString(EXTRA_CAR_NAME);
            carImg = getArguments().getString(EXTRA_CAR_IMG);
            intro = getArguments().getString(EXTRA_INTRO);
            refer = getArguments().getString("refer");
            pos = getArguments().getString("pos");
            switch (enterType) {
                // default is placed before TYPE_FREE, so an unknown enterType falls through to the
                // free-inquiry title.
                default:
                case TYPE_FREE:
                    toolbarTitle = "免费询价成功";
                    break;
                case TYPE_REPLACE:
                    toolbarTitle = "提交置换成功";
                    break;
                case TYPE_TEST_DRIVE:
                    toolbarTitle = "预约试驾成功";
                    break;

            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is recreated, the cached rootView is returned and none of the
        // setup or the link request runs again. The order matters: initToolbar and initView need
        // rootView, and loadLoanInfo needs the views bound in initView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result_new, null);
            initToolbar();
            initView();
            onViewsReady();
            loadLoanInfo();
        }
        return rootView;
    }


    private void onViewsReady() {

    }

    @Override
    public void onDestroy() {
        // Releases the WebView's resources. The field is set to null so that no later code touches
        // the destroyed instance.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }


    private ReportRequest request = new ReportRequest();

}
