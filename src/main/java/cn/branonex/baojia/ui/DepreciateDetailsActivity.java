/*
 * Shows one price-cut entry. It reads series, car type, news id, city and list position from the
 * Intent, requests details by series, type and news id, and binds up to three optional parts of
 * the reply: car details, dealer text and a titled car list. The page becomes visible if at least
 * one part is present; otherwise an alert shows the server message. One button opens
 * AskFloorPriceActivity for the bound car's dealer, and another shows or hides the car list.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DealerItem;
import cn.branonex.baojia.model.DepreciateResponse;
import cn.branonex.baojia.ui.adapter.CarListAdapter;
import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.baojia.widget.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

public class DepreciateDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {
    public static final String EXTRA_STRING_NEWS_ID = "extra_string_news_id";

    ApiService carApi = ApiServiceFactory.create(ApiService.class);

    /**
     * The city id, name and position are not sent in the request here; they are only forwarded
     * when AskFloorPriceActivity is opened.
     */
    public static void enter(Context ctx, String serialId, String typeId, String newsId, String cityId, String cityName, int position) {
        Intent intent = new Intent(ctx, DepreciateDetailsActivity.class);
        intent.putExtra("extra_string_series_id", serialId);
        intent.putExtra("extra_string_car_type_id", typeId);
        intent.putExtra(EXTRA_STRING_NEWS_ID, newsId);
        intent.putExtra("extra_string_city_id", cityId);
        intent.putExtra("extra_string_city_name", cityName);
        intent.putExtra("pos", position);
        ctx.startActivity(intent);
    }


    private View loadingView;
    private PageAlertView alertView;
    private View mainView;

    private LinearLayout priceLayout1;
    private LinearLayout priceLayout2;


    private ImageView carImage;
    private TextView carName;
    private TextView nowPrice1;
    private TextView nowPrice2;
    private TextView remainDay1;
    private TextView remainDay2;
    private TextView saleTime;
    private TextView beforePrice;
    private TextView depPrice;
    private TextView presentText;
    private TextView desc;
    private CheckBox expandCheck;
    private View showListButton;
    private View askLowPriceButton;

    private ListView carListView;
    private LinearLayout listLayout;
    private TextView dealerName;
    private View is4sView;
    private TextView dealerCompany;
    private TextView dealerAddress;
    private CarListAdapter carAdapter;

    private String newsId;
    private String seriesId;
    private String carTypeId;

    private String cityId;
    private String cityName;
    private int position;

    RequestManager imageRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_depreciate_details);

        seriesId=getIntent().getStringExtra("extra_string_series_id");
        carTypeId=getIntent().getStringExtra("extra_string_car_type_id");
        newsId=getIntent().getStringExtra(EXTRA_STRING_NEWS_ID);
        cityId=getIntent().getStringExtra("extra_string_city_id");
        cityName=getIntent().getStringExtra("extra_string_city_name");
        // Defaults to 0 when the extra is missing.
        position=getIntent().getIntExtra("pos", 0);

        // Glide.with(this) ties image loads to this activity's lifecycle.
        imageRequests=Glide.with(this);

        setTitle("降价详情");

        // initView must run first, because the load callbacks write to these views.
        initView();
        loadData();

    }

    private void initView() {
        loadingView=findViewById(R.id.bj_loading_view);
        alertView=findViewById(R.id.bj_alert);
        mainView=findViewById(R.id.main_view);
        priceLayout1=findViewById(R.id.price_layout1);
        priceLayout2=findViewById(R.id.price_layout2);
        carName=findViewById(R.id.car_name);
        carImage=findViewById(R.id.car_img);
        nowPrice1=findViewById(R.id.nowPrice1);
        nowPrice2=findViewById(R.id.nowPrice2);
        presentText=findViewById(R.id.present);
        beforePrice=findViewById(R.id.beforePrice);
        depPrice=findViewById(R.id.depPrice);
        remainDay1=findViewById(R.id.remainDay1);
        remainDay2=findViewById(R.id.remainDay2);
        askLowPriceButton=findViewById(R.id.askLowPriceBtn);
        askLowPriceButton.setOnClickListener(this);
        saleTime=findViewById(R.id.saleTime);
        showListButton=findViewById(R.id.showList);
        showListButton.setOnClickListener(this);
        expandCheck=findViewById(R.id.showTv);
        desc=findViewById(R.id.desc);

        dealerName=findViewById(R.id.dealerName);
        is4sView=findViewById(R.id.is4s);
        dealerCompany=findViewById(R.id.dealer_company);
        dealerAddress=findViewById(R.id.dealer_address);
        listLayout=findViewById(R.id.list_layout);
        carListView=findViewById(R.id.car_listView);
        carAdapter = new CarListAdapter(this);
        carListView.setAdapter(carAdapter);


    }

    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        carApi.getDepreciateDetails(seriesId, carTypeId, newsId).enqueue(new Callback<DepreciateResponse>() {
            @Override
            public void onResponse(Call<DepreciateResponse> call, Response<DepreciateResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                DepreciateResponse result = response.body();
                // Only code 1 with non-null data counts as success. Anything else shows the alert,
                // with an empty message when the body is null.
                if (result != null && result.getCode() == 1 && result.data != null) {
                    boolean bindDetails = false;
                    boolean bindDealers = false;
                    boolean bindList = false;
                    // Defaults handed to the car list adapter when the reply has no details.
                    String isPresent = "0";
                    String eventInfo = "";
                    if (result.data.details != null) {
                        bindDetails(result.data.details);
                        bindDetails = true;
                        isPresent = result.data.details.getIsPresent();
                        eventInfo = result.data.details.getPreInfo();
                    }
                    if (result.data.dealers != null) {
                        // bindDetails has already set dealerName from the details, so a non-empty
                        // dealer name here overrides it, and an empty one hides the field even if
                        // the details had a name.
                        if (!TextUtils.isEmpty(result.data.dealers.getDealerName())) {
                            dealerName.setText(result.data.dealers.getDealerName());
                        } else {
                            dealerName.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(result.data.dealers.getDealerFullName())) {
                            dealerCompany.setText(result.data.dealers.getDealerFullName());
                        } else {
                            dealerCompany.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(result.data.dealers.getDealerSaleAddr())) {
                            dealerAddress.setText(result.data.dealers.getDealerSaleAddr());
                        } else {
                            dealerAddress.setVisibility(View.GONE);
                        }

                        bindDealers = true;
                    }

                    if (result.data.content != null) {
                        desc.setText(result.data.content.Title);
                        // With an empty car list the toggle is hidden, but the title is still
                        // shown and the content part still counts as bound.
                        if (result.data.content.CarList != null && !result.data.content.CarList.isEmpty()) {
                            carAdapter.setData(result.data.content.CarList, isPresent, eventInfo);
                            carAdapter.notifyDataSetChanged();
                        } else {
                            showListButton.setVisibility(View.GONE);
                        }
                        bindList = true;
                    }

                    // With none of the three parts present, mainView is not made visible.
                    if (!bindDetails && !bindDealers && !bindList) {
                        alertView.showAlert(result.getMsg(), R.drawable.bj_icon_network_no_result);
                        return;
                    }
                    mainView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.showAlert(result != null ? result.getMsg() : "", R.drawable.bj_icon_network_no_result);
                }
            }

            @Override
            public void onFailure(Call<DepreciateResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });




    }



    private void bindDetails(CarDepreciateModel model) {
        if (model == null) {
            return;
        }
        // Kept for onClick, which does nothing until this is set.
        details = model;
        // Fills the URL placeholders {0} and {1} with 360 and 240.
        String imgUrl = model.getPicUrl().replace("{0}", "360").replace("{1}", "240");
        imageRequests.load(imgUrl).into(carImage);

        carName.setText(model.getCarName());
        // The 万 suffix marks the price in units of ten thousand. Both layouts get the price and
        // remaining days, so whichever layout is visible shows them.
        nowPrice1.setText(model.getActPrice() + "万");
        nowPrice2.setText(model.getActPrice() + "万");
        remainDay1.setText("剩余" + model.getRemainDay() + "天");
        remainDay2.setText("剩余" + model.getRemainDay() + "天");

        // isPresent must parse as a decimal integer, or a NumberFormatException is thrown. A value
        // of 1 shows the present text; any other value shows the reference and discounted prices.
        if (Integer.valueOf(model.getIsPresent()) == 1) {
            priceLayout1.setVisibility(View.GONE);
            priceLayout2.setVisibility(View.VISIBLE);
            presentText.setText(model.getPreInfo());
        } else {
            priceLayout1.setVisibility(View.VISIBLE);
            priceLayout2.setVisibility(View.GONE);
            beforePrice.setText(model.getReferPrice() + "万");
            // ORs in the strike-through flag and keeps the paint's other flags.
            beforePrice.getPaint().setFlags(beforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            depPrice.setText(model.getFavPrice() + "万");
        }


        dealerName.setText(model.getDealerName());
        if (model.getIs4s() == 1) {
            is4sView.setVisibility(View.VISIBLE);
        } else {
            is4sView.setVisibility(View.GONE);
        }
        // Only the part before "T" is shown, so a value shaped dateTtime shows its date part; a
        // value without "T" is shown whole.
        String[] updateTime = model.getUpdateTime().split("T");
        String[] endTime = model.getEndDateTime().split("T");
        saleTime.setText(updateTime[0] + "日 - " + endTime[0] + "日");

    }

    CarDepreciateModel details;

    @Override
    public void onClick(View v) {
        if (v == askLowPriceButton) {
            // Needs bound details with a nonzero serial id. The dealer taken from those details is
            // wrapped in a one-item list and sent as JSON.
            if (details != null && Long.valueOf(details.getSerialID()) != 0) {

                List<DealerItem> dealers = new ArrayList<>();
                dealers.add(new DealerItem(String.valueOf(details.getDealerID()), details.getDealerName(), String.valueOf(details.getCiytID())));
                String dealerString = GsonHolder.getGson().toJson(dealers);
                AskFloorPriceActivity.enterActivity(v.getContext(), String.valueOf(details.getCarID()),
                        cityId, cityName, dealerString, "SelSec", position);
            }
        } else if (v == showListButton) {
            // Visibility, label and checked state change together, so the checkbox always matches
            // whether the list is shown.
            if (listLayout.getVisibility() == View.VISIBLE) {
                listLayout.setVisibility(View.GONE);
                expandCheck.setText("继续阅读");
                expandCheck.setChecked(false);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                expandCheck.setText("收起");
                expandCheck.setChecked(true);
            }
        }
    }
}
