/*
 * Shows one car model above the dealers of the chosen city, and turns a tap on a dealer into a
 * floor-price request. onCreate reads the car and its series from the intent and fills the header.
 * It takes the city from saved preferences, or else from the session's current city, then starts
 * two independent requests: the series pictures and the dealer list. The two callbacks keep a
 * reference to the activity and write straight into its views and adapter. The dealer callback
 * turns results into DealerModel objects stamped with this car and city, sorts them and hands them
 * to the adapter. A tap copies car, dealer, series and city into the extras of the floor-price
 * page.
 */
package cn.branonex.baojia;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.adapter.DealerAdapter;
import cn.branonex.baojia.api.CarApi2;
import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.baojia.utils.ImageOptions;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CityInfo2;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.baojia.model.YiCheDealerList;

import com.hb.views.PinnedSectionListView;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;

import java.util.ArrayList;
import java.util.Comparator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.Collections;
import java.util.List;

public class CarSealerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Page size of the dealer request. loadDealers only ever asks for page 1, so this caps how
     * many dealers one load can list.
     */
    public static final int PAGE_SIZE = 1000;
    PinnedSectionListView listView;
    View loadingView;
    View headerView, dealerListPrompt;

    /**
     * carId comes from carSubModel, not from its own extra; the rest are read straight from the
     * intent and are passed on unchanged to the floor-price page.
     */
    String carId, carLevel, carImg, serialId, serialName;
    private ImageView carImage;
    private TextView carNameView, carDescView, carPriceView;
    TextView imgsCount;
    DealerAdapter adapter;
    JsonCarInfoList.CarInfoSubModel carSubModel;
    MatchDataStore dataStore;
    View imgLayout, imgDescLayout;
    /**
     * Kept as a pair from a single source, either both from preferences or both from the session.
     * cityId must be numeric because toDealerModels parses it.
     */
    String cityId, cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_sealer_list);
        Toolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);
        // The intent must carry this extra, because the next lines and the header text call
        // methods on it.
        carSubModel = getIntent().getParcelableExtra("car_sub_model");
        serialId = getIntent().getStringExtra("serial_id");
        serialName = getIntent().getStringExtra("serial_name");
        carLevel = getIntent().getStringExtra("car_l");
        carImg = getIntent().getStringExtra("car_img");
        carId = carSubModel.getCar_ID();

        dataStore = AppSession.getInstance().getMatchDataStore();
        listView = findViewById(R.id.listview);
        headerView = getLayoutInflater().inflate(R.layout.layout_sealer_list_header, null);
        dealerListPrompt = headerView.findViewById(R.id.dealer_list_prompt);
        loadingView = findViewById(R.id.loading_view);
        imgLayout = headerView.findViewById(R.id.img_layout);
        imgDescLayout = headerView.findViewById(R.id.img_desc_layout);
        imgsCount = headerView.findViewById(R.id.imgs_count);
        carImage = headerView.findViewById(R.id.car_img);
        carNameView = headerView.findViewById(R.id.car_name);
        carDescView = headerView.findViewById(R.id.car_desc);
        carPriceView = headerView.findViewById(R.id.car_price);
        // The header is added before setAdapter, which list views on older platform levels
        // require. It shifts every row position by the header count, which onItemClick takes back
        // off.
        listView.addHeaderView(headerView);

        adapter = new DealerAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        cityId = PrefsUtil.getString(this, "yiche_order_cityid", "");
        cityName = PrefsUtil.getString(this, "yiche_order_cityname", "");
        // If either saved value is empty, both are taken from the session, so an id from one
        // source never pairs with a name from another.
        if(TextUtils.isEmpty(cityId)||TextUtils.isEmpty(cityName)) {
            CityInfo2 cityInfo = AppSession.getInstance().currentCity;
            cityId = cityInfo.getCityId();
            cityName = cityInfo.getCityName();
        }

        carNameView.setText(serialName);
        carDescView.setText(carSubModel.getCar_YearType() + "款 " + carSubModel.getCar_Name());
        carPriceView.setText(carSubModel.getMinPrice() + "万起");
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                carImg,
                carImage,
                ImageOptions.defaultOptions());
        // The two requests run independently and may answer in either order. Each callback touches
        // only its own views.
        loadSerialInfo();
        loadDealers();
    }

    /**
     * Copies each dealer's model and stamps it with this car and city. carId and cityId must be
     * numeric strings, because Long.valueOf and Integer.valueOf throw NumberFormatException
     * otherwise.
     */
    private List<DealerModel> toDealerModels(List<YiCheDealerList> list) {
        List<DealerModel> dealerModels = new ArrayList<>();
        DealerModel dealerModel;
        for (YiCheDealerList dealer : list) {
            dealerModel = dealer.getDealerModel();
            dealerModel.setCarID(Long.valueOf(carId));
            dealerModel.setCityID(Integer.valueOf(cityId));
            dealerModels.add(dealerModel);
        }
        return dealerModels;
    }

    private void loadDealers() {
        // The loading view is shown here and hidden by DealerListCallback on success and on
        // failure alike.
        loadingView.setVisibility(View.VISIBLE);
        int page = 1;
        CarApi2.getDealerList(
                carId, cityId, page, PAGE_SIZE, AppSession.getInstance().getDealerQueryParam(), new DealerListCallback(this));
    }

    private void sortCarModels(List<CarSeriesModel> carSeries) {
        if (carSeries == null || carSeries.size() == 0)
            return;
        Collections.sort(carSeries, new CarModelComparator(this));
    }

    /**
     * Does nothing on null or empty. Collections.sort is stable, so dealers with equal prices keep
     * the server's order: 12.5, 11.8, 12.5 becomes 11.8, then the first 12.5, then the second.
     */
    private void sortDealers(List<DealerModel> carDealers) {
        if (carDealers == null || carDealers.size() == 0)
            return;
        Collections.sort(carDealers, new DealerComparator(this));
    }

    private void loadSerialInfo() {
        // The answer goes to SerialInfoCallback, which only changes the picture strip in the
        // header.
        CarApi2.getSerialImages(serialId + "", null, new SerialInfoCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count the header view. With one header, a tap at position 1 is dealer 0. A
        // tap on the header itself gives -1 and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        DealerModel dealerModel = adapter.getDealer(position);
        // The floor-price page receives these keys; the dealer id is sent as a string.
        Intent intent = new Intent(this, AskFloorPriceActivity.class);
        intent.putExtra("extra_type", 1001);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_carname", carSubModel.getCar_Name());
        intent.putExtra("extra_dealerid", String.valueOf(dealerModel.getDealerID()));
        intent.putExtra("extra_dealername", dealerModel.getDealerName());
        intent.putExtra("extra_car_year_type", carSubModel.getCar_YearType());
        intent.putExtra("extra_serialid", serialId);
        intent.putExtra("extra_serialname", serialName);
        intent.putExtra("extra_carimg", carImg);
        intent.putExtra("extra_cityid", cityId);
        intent.putExtra("extra_cityname", cityName);
        startActivity(intent);
    }

    /** Lists the city's dealers, cheapest first; a car no dealer of the city sells says so above the list. */
    static class DealerListCallback implements Callback<ApiResponse<List<YiCheDealerList>>> {
        private final CarSealerListActivity activity;

        DealerListCallback(CarSealerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<ApiResponse<List<YiCheDealerList>>> call, Response<ApiResponse<List<YiCheDealerList>>> response) {
            // Hidden first, so both the error path and the success path leave the loading view
            // gone.
            activity.loadingView.setVisibility(View.GONE);
            ApiResponse<List<YiCheDealerList>> body = response.body();
            // A missing body or any code other than 1 goes through onFailure with a null
            // throwable, which that method never reads.
            if (body == null || body.getCode() != 1) {
                onFailure(call, null);
                return;
            }
            // Null data becomes an empty list, so the prompt reports that the city has no dealers
            // instead of reporting a network error.
            List<DealerModel> dealers = body.getData() == null ? new ArrayList<DealerModel>() : activity.toDealerModels(body.getData());
            activity.sortDealers(dealers);
            activity.adapter.setDealers(dealers);
            ((TextView) activity.dealerListPrompt).setText(dealers.isEmpty() ? "当前城市暂无经销商" : "经销商报价（" + activity.cityName + "）");
        }

        @Override
        public void onFailure(Call<ApiResponse<List<YiCheDealerList>>> call, Throwable t) {
            // On failure only the prompt text changes; whatever the adapter already holds stays
            // listed.
            activity.loadingView.setVisibility(View.GONE);
            ((TextView) activity.dealerListPrompt).setText("网络异常");
        }
    }

    /** The series' picture count goes on the header's picture strip, shown when there are any. */
    static class SerialInfoCallback implements Callback<ApiResponse<List<ImgGroupModel>>> {
        private final CarSealerListActivity activity;

        SerialInfoCallback(CarSealerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<ApiResponse<List<ImgGroupModel>>> call, Response<ApiResponse<List<ImgGroupModel>>> response) {
            ApiResponse<List<ImgGroupModel>> body = response.body();
            // A missing body or missing data counts as 0 pictures, which hides both picture views
            // below.
            int count = body == null || body.getData() == null ? 0 : body.getData().size();
            activity.imgsCount.setText(count + "张");
            activity.imgLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            activity.imgDescLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(Call<ApiResponse<List<ImgGroupModel>>> call, Throwable t) {
            // On failure only the picture layout is hidden; the description layout keeps the
            // visibility it had before.
            activity.imgLayout.setVisibility(View.GONE);
        }
    }

    /** Car models keep the order they came in. */
    static class CarModelComparator implements Comparator<CarSeriesModel> {
        CarModelComparator(CarSealerListActivity activity) {
        }

        @Override
        public int compare(CarSeriesModel lhs, CarSeriesModel rhs) {
            return 0;
        }
    }

    /** The cheapest dealer first. */
    static class DealerComparator implements Comparator<DealerModel> {
        DealerComparator(CarSealerListActivity activity) {
        }

        @Override
        public int compare(DealerModel lhs, DealerModel rhs) {
            // Float.compare puts the lower vendor price first and gives a consistent order even
            // for NaN and -0.0.
            return Float.compare(lhs.getCarVendorPrice(), rhs.getCarVendorPrice());
        }
    }
}
