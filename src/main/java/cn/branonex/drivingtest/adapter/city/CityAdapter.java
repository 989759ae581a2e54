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
    /** A list of a province's cities: its rows lead nowhere further, so they show no arrow. */
    private final boolean sub;

    public CityAdapter(Context context) {
        this(context, true);
    }

    public CityAdapter(Context context, boolean sub) {
        this.context = context;
        this.sub = sub;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<? extends City> cities) {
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
        ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, sub ? 0 : R.drawable.arrow_gray_right, 0);
        return convertView;
    }
}
