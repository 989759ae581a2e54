package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CollectionCar;

import java.util.List;

/** The cars the user follows: the car and its city, and whether dealer prices came in. */
public class CollectionAdapter extends RowAdapter<CollectionCar> {
    public CollectionAdapter(Context context) {
        super(context);
    }

    public void addData(List<CollectionCar> list) {
        addItems(list);
    }

    @Override
    protected void bind(Row row, CollectionCar item, int position) {
        row.set(item.getCarImage(), item.getSerialName() + " " + item.getCarYearType() + "款 " + item.getCarName(),
                item.getCityName(), item.getMatchStatus() == 2 ? "已有报价" : "等待报价");
    }
}
