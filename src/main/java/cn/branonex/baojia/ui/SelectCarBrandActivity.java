package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.SubCarListActivity;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.CarBrand;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.SeriesGroupResponse;
import cn.branonex.baojia.ui.adapter.BrandAdapter;
import cn.branonex.baojia.ui.adapter.RowAdapter;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.network.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The car picker: a brand, then one of its series, then a car of the series (on the series' car
 * page). The chosen car goes out as a {@link CarSelectedEvent} and the picker closes.
 */
public class SelectCarBrandActivity extends BaseActionBarActivity {
    private ListView listView;
    private View loadingView;
    private PageAlertView alertView;
    private final RowAdapter<CarBrand> brandAdapter = new RowAdapter<CarBrand>(null) {
        @Override
        protected void bind(Row row, CarBrand item, int position) {
            row.set(item.getCoverPhoto() == null ? null : item.getCoverPhoto().replace("{0}", "1"), item.getName(),
                    null, null);
        }
    };
    private BrandAdapter seriesAdapter;
    private Call<SeriesGroupResponse> seriesCall;

    public static void enter(Context context) {
        context.startActivity(new Intent(context, SelectCarBrandActivity.class));
    }

    public static void start(Context context) {
        enter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_select_car);
        EventBus.getDefault().register(this);
        setTitle("选择品牌");
        listView = findViewById(R.id.car_listView);
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = findViewById(R.id.bj_alert);
        seriesAdapter = new BrandAdapter(this, true);
        listView.setAdapter(brandAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getAdapter() == brandAdapter) {
                CarBrand brand = brandAdapter.getItem(position);
                setTitle(brand.getName());
                loadSeries(brand.getMasterID());
            } else {
                CarSeries series = seriesAdapter.getItem(position);
                Intent intent = new Intent(this, SubCarListActivity.class);
                intent.putExtra(SubCarListActivity.EXTRA_SERIAL_ID, series.getSerialID());
                intent.putExtra(SubCarListActivity.EXTRA_SERIAL_NAME, series.getAliasName());
                startActivity(intent);
            }
        });
        loadBrands();
    }

    private void loadBrands() {
        loadingView.setVisibility(View.VISIBLE);
        ApiServiceFactory.create(ApiService.class).getCarBrandList().enqueue(new Callback<CarListResponse>() {
            @Override
            public void onResponse(Call<CarListResponse> call, Response<CarListResponse> response) {
                loadingView.setVisibility(View.GONE);
                CarListResponse body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null || body.getData().isEmpty()) {
                    alertView.show("暂无品牌", R.drawable.bj_alert_history);
                    return;
                }
                brandAdapter.setData(body.getData());
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CarListResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void loadSeries(long brandId) {
        loadingView.setVisibility(View.VISIBLE);
        if (seriesCall != null) {
            seriesCall.cancel();
        }
        seriesCall = ApiServiceFactory.create(ApiService.class).getSeriesByBrand(brandId);
        seriesCall.enqueue(new Callback<SeriesGroupResponse>() {
            @Override
            public void onResponse(Call<SeriesGroupResponse> call, Response<SeriesGroupResponse> response) {
                if (call != seriesCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                SeriesGroupResponse body = response.body();
                List<CarSeries> series = new ArrayList<>();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (SeriesGroupResponse.SeriesGroup group : body.getData()) {
                        if (group.GroupList != null) {
                            series.addAll(group.GroupList);
                        }
                    }
                }
                if (series.isEmpty()) {
                    setTitle("选择品牌");
                    alertView.show("暂无报价车型", R.drawable.bj_alert_history);
                    return;
                }
                alertView.hide();
                seriesAdapter.setData(series);
                listView.setAdapter(seriesAdapter);
            }

            @Override
            public void onFailure(Call<SeriesGroupResponse> call, Throwable t) {
                if (call != seriesCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /** Back from a brand's series shows the brands again. */
    @Override
    public void onBackPressed() {
        if (listView.getAdapter() == seriesAdapter) {
            alertView.hide();
            setTitle("选择品牌");
            listView.setAdapter(brandAdapter);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
