package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarDepreciateModel;

/** Price cuts in the chosen city: the car, its dealer and days left, and the price after the cut. */
public class DepreciateAdapter extends RowAdapter<CarDepreciateModel> {
    private final String cityId;
    private final String cityName;

    public DepreciateAdapter(Context context, String cityId, String cityName) {
        super(context);
        this.cityId = cityId;
        this.cityName = cityName;
    }

    @Override
    protected void bind(Row row, CarDepreciateModel item, int position) {
        String picture = item.getPicUrl() == null ? null : item.getPicUrl().replace("{0}", "360").replace("{1}", "240");
        row.set(picture, item.getCarName(), item.getDealerName() + " 剩余" + item.getRemainDay() + "天",
                item.getActPrice() + "万");
    }
}
