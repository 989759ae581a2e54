package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.config.CarConfigItem;
import cn.branonex.baojia.model.config.CarConfigResponse;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.ParamGroup;
import cn.branonex.baojia.model.config.ParamGroupResponse;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.carconfig.ComparisonScrollView;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configurations of cars side by side: a column per car, in the order of the ids (name, price,
 * then a row per parameter any of them has), the parameters' names in a fixed column on the left.
 */
public class FragmentCarConfigCompare extends Fragment {

    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private LinearLayout namesColumn;
    private ComparisonScrollView carsView;

    private final List<ParamGroup> paramGroups = new ArrayList<>();
    private final ApiService api = ApiServiceFactory.create(ApiService.class);
    private String carIds;

    public static FragmentCarConfigCompare newInstance(String carIds) {
        FragmentCarConfigCompare fragment = new FragmentCarConfigCompare();
        Bundle args = new Bundle();
        args.putString("extra_string_car_ids", carIds);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAlert(int iconRes) {
        loadingView.setVisibility(View.GONE);
        alertView.showAlert("", iconRes);
    }

    private void loadParamGroups() {
        api.getParamGroups().enqueue(new Callback<ParamGroupResponse>() {
            @Override
            public void onResponse(Call<ParamGroupResponse> call, Response<ParamGroupResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                ParamGroupResponse result = response.body();
                if (result != null && result.getCode() == 1 && result.getData() != null) {
                    paramGroups.addAll(result.getData());
                    loadCars();
                } else {
                    showAlert(R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<ParamGroupResponse> call, Throwable t) {
                if (getActivity() != null) {
                    showAlert(R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    private void loadCars() {
        api.getCarConfig(carIds, "").enqueue(new Callback<CarConfigResponse>() {
            @Override
            public void onResponse(Call<CarConfigResponse> call, Response<CarConfigResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                CarConfigResponse result = response.body();
                if (result != null && result.getCode() == 1 && result.getData() != null
                        && !result.getData().isEmpty()) {
                    showCars(result.getData());
                } else {
                    showAlert(R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<CarConfigResponse> call, Throwable t) {
                if (getActivity() != null) {
                    showAlert(R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    /** Each car's values by parameter id; a parameter or group that no car has is left out. */
    private void showCars(List<CarConfigItem> cars) {
        List<Map<String, String>> values = new ArrayList<>();
        List<LinearLayout> columns = new ArrayList<>();
        int headHeight = DensityUtils.dp2px(64);
        addCell(namesColumn, "", headHeight);
        addCell(namesColumn, "参考价", 0);
        for (CarConfigItem car : cars) {
            Map<String, String> carValues = new HashMap<>();
            if (car.getParams() != null) {
                for (CarParamsDetailModel param : car.getParams()) {
                    carValues.put(param.getParam_id(), param.getParam_val());
                }
            }
            values.add(carValues);
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            String series = car.getSerial() == null ? "" : car.getSerial().getAliasName() + "\n";
            addCell(column, series + car.getCar_name(), headHeight);
            MarketAttribute market = car.getMarket_attribute();
            addCell(column, market == null ? "" : market.getDealer_price(), 0)
                    .setTextColor(getResources().getColor(R.color.bj_red));
            columns.add(column);
        }
        for (ParamGroup group : paramGroups) {
            boolean groupShown = false;
            for (ParamGroup param : group.getParams()) {
                boolean shown = false;
                for (Map<String, String> carValues : values) {
                    shown |= !TextUtils.isEmpty(carValues.get(param.getId()));
                }
                if (!shown) {
                    continue;
                }
                if (!groupShown) {
                    groupShown = true;
                    addCell(namesColumn, group.getName(), 0).setBackgroundResource(R.color.bj_divider);
                    for (LinearLayout column : columns) {
                        addCell(column, "", 0).setBackgroundResource(R.color.bj_divider);
                    }
                }
                addCell(namesColumn, param.getName(), 0);
                String unit = TextUtils.isEmpty(param.getUnit()) ? "" : param.getUnit();
                for (int i = 0; i < columns.size(); i++) {
                    String value = values.get(i).get(param.getId());
                    addCell(columns.get(i), TextUtils.isEmpty(value) ? "-" : value + unit, 0);
                }
            }
        }
        List<Pair<String, View>> items = new ArrayList<>();
        for (int i = 0; i < cars.size(); i++) {
            items.add(Pair.create(cars.get(i).getCar_id(), (View) columns.get(i)));
        }
        carsView.setColumns(items, null, false);
        loadingView.setVisibility(View.GONE);
        alertView.hide();
    }

    /** A row of a column; a height of 0 keeps the layout's. */
    private TextView addCell(LinearLayout column, String text, int height) {
        TextView cell = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.bj_car_config_compare_cell, column, false);
        cell.setText(text);
        if (height > 0) {
            cell.getLayoutParams().height = height;
        }
        column.addView(cell);
        return cell;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            carIds = getArguments().getString("extra_string_car_ids");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_config_compare, null);
            ((ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar)).setTitle("参数对比");
            alertView = rootView.findViewById(R.id.bj_alert);
            loadingView = rootView.findViewById(R.id.bj_loading_view);
            namesColumn = rootView.findViewById(R.id.bj_car_config_compare_names);
            carsView = rootView.findViewById(R.id.bj_car_config_compare_cars);
            loadingView.setVisibility(View.VISIBLE);
            loadParamGroups();
        }
        return rootView;
    }
}
