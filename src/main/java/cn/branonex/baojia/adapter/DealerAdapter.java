package cn.branonex.baojia.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.ui.adapter.RowAdapter;

import java.util.List;

/** The dealers of a car in a city: name, address and the dealer's price in ten thousands. */
public class DealerAdapter extends RowAdapter<DealerModel> {
    public DealerAdapter(Context context) {
        super(context);
    }

    public void setDealers(List<DealerModel> dealers) {
        setData(dealers);
    }

    public DealerModel getDealer(int position) {
        return getItem(position);
    }

    @Override
    protected void bind(Row row, DealerModel item, int position) {
        String place = TextUtils.isEmpty(item.getSaleRegion()) ? item.getDealerSaleAddr()
                : item.getSaleRegion() + "  " + item.getDealerSaleAddr();
        row.set(null, item.getDealerName(), place, item.getCarVendorPrice() + "万");
    }
}
