package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarDepreciateModel;

import java.util.List;

/**
 * The cars of a price-cut notice: name, the cut price against the guide price, and the dealer's
 * gift ("1" in isPresent) with its note.
 */
public class CarListAdapter extends RowAdapter<CarDepreciateModel> {
    private String isPresent = "0";
    private String eventInfo = "";

    public CarListAdapter(Context context) {
        super(context);
    }

    public void setData(List<CarDepreciateModel> list, String isPresent, String eventInfo) {
        this.isPresent = isPresent;
        this.eventInfo = eventInfo;
        setData(list);
    }

    @Override
    protected void bind(Row row, CarDepreciateModel item, int position) {
        String subtitle = TextUtils.isEmpty(item.getReferPrice()) ? "" : "指导价 " + item.getReferPrice() + "万";
        if ("1".equals(isPresent) && !TextUtils.isEmpty(eventInfo)) {
            subtitle = subtitle.isEmpty() ? "赠 " + eventInfo : subtitle + "  赠 " + eventInfo;
        }
        row.set(null, item.getCarName(), subtitle,
                TextUtils.isEmpty(item.getActPrice()) ? "" : item.getActPrice() + "万");
    }
}
