package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.wrap.CityListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A city picker laid over a screen: the hot cities of the sign-up city list, four to a row. The
 * list is fetched when the picker is first shown; a tap hands the city to the listener.
 */
public class SelectCityView extends FrameLayout {

    /** Told which city was tapped. */
    public interface CityChangeListener {
        void onChangeCity(CityInfo cityInfo);
    }

    private final List<CityInfo> cities = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private CityChangeListener listener;
    private boolean loaded;

    public SelectCityView(Context context) {
        this(context, null);
    }

    public SelectCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onChangeCity(cities.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnChangeCityListener(CityChangeListener listener) {
        this.listener = listener;
    }

    /** Shows (and on first showing, fills) or hides the picker. */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (visible && !loaded) {
            load();
        }
    }

    private void load() {
        ApiClient.getInstance().getApplyCityList().enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                CityListResponse body = response.body();
                if (body == null || body.getData() == null || body.getData().getHot() == null) {
                    return;
                }
                loaded = true;
                cities.clear();
                adapter.clear();
                for (CityInfo city : body.getData().getHot()) {
                    cities.add(city);
                    adapter.add(city.getCityName());
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
            }
        });
    }
}
