package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarSeries;

import java.util.List;

/** A brand's series; with prices shown, each row gives the series' dealer price. */
public class BrandAdapter extends RowAdapter<CarSeries> {
    private final boolean showPrice;

    public BrandAdapter(Context context, boolean showPrice) {
        super(context);
        this.showPrice = showPrice;
    }

    public void addData(List<CarSeries> list) {
        addItems(list);
    }

    public void clearData() {
        clear();
    }

    @Override
    protected void bind(Row row, CarSeries item, int position) {
        row.set(item.getPicture(), item.getAliasName(), item.getBrandName(), showPrice ? item.getDealerPrice() : null);
    }
}
