package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarSeries;

import java.util.List;

/** The series of a tag, with their dealer prices. */
public class CarSeriesAdapter extends RowAdapter<CarSeries> {
    public CarSeriesAdapter(Context context) {
        super(context);
    }

    public void setItems(List<CarSeries> list) {
        setData(list);
    }

    public void clearItems() {
        clear();
    }

    @Override
    protected void bind(Row row, CarSeries item, int position) {
        row.set(item.getPicture(), item.getAliasName(), null, item.getDealerPrice());
    }
}
