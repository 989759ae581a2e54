package cn.branonex.baojia.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarListItem;
import cn.branonex.baojia.ui.adapter.RowAdapter;

import java.util.ArrayList;
import java.util.List;

/** Loan products to apply for; tapping a row ticks it or takes the tick away. */
public class OfferListAdapter extends RowAdapter<CarListItem> {
    private final List<CarListItem> selected = new ArrayList<>();

    public OfferListAdapter(Context context) {
        super(context);
    }

    public void clearItems() {
        clear();
        selected.clear();
    }

    public List<CarListItem> getSelectedItems() {
        return selected;
    }

    @Override
    protected void bind(Row row, CarListItem item, int position) {
        row.set(item.CompanyLogo, item.CompanyName + " " + item.PackageName,
                "首付" + item.DownPayment + " 月供" + item.MonthlyPayment, item.TotalCost);
        row.setChecked(selected.contains(item));
        row.view.setOnClickListener(v -> {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            notifyDataSetChanged();
        });
    }
}
