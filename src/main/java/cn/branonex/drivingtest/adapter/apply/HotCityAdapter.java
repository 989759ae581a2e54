package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.widget.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the hot-city grid: one button per city name.
 */
public class HotCityAdapter extends AutoHeightGridView.Adapter {

    private final LayoutInflater inflater;
    private final List<CityInfo> cities = new ArrayList<>();

    public HotCityAdapter(Context context, List<CityInfo> cities) {
        this.inflater = LayoutInflater.from(context);
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    public void clearItems() {
        cities.clear();
    }

    public void addItems(List<CityInfo> items) {
        if (items != null) {
            cities.addAll(items);
        }
    }

    public CityInfo getCity(int position) {
        return cities.get(position);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        TextView view = (TextView) inflater.inflate(R.layout.item_apply_hot_city, parent, false);
        view.setText(cities.get(position).getCityName());
        return view;
    }
}
