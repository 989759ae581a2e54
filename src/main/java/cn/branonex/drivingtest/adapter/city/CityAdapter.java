package cn.branonex.drivingtest.adapter.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.city.City;

import java.util.ArrayList;
import java.util.List;

/** The names of a list of provinces or cities, one row each. */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final List<City> items = new ArrayList<>();

    public CityAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<City> cities) {
        if (cities != null) {
            items.addAll(cities);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public City getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_name, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
