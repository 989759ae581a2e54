package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan products offered after an inquiry, under the result header and above the load-more
 * footer; tapping a product ticks it or takes the tick away.
 */
public class AskResultAdapter extends HeaderFooterAdapter<AskResultAdapter.Holder, CarListItem> {
    private final Context context;
    private final List<CarListItem> selected = new ArrayList<>();
    private View footerView;

    public AskResultAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View view) {
        addHeaderView(view);
    }

    public void setFooterView(View view) {
        footerView = view;
        addFooterView(view);
    }

    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            addFooterView(null);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<CarListItem> items) {
        if (items != null) {
            getList().addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        getList().clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getList().isEmpty();
    }

    public List<CarListItem> getSelectedItems() {
        return selected;
    }

    @Override
    protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_row, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(Holder holder, int position) {
        final CarListItem item = getItem(position);
        RowAdapter.Row row = holder.row;
        row.reset();
        row.set(item.CompanyLogo, item.CompanyName + " " + item.PackageName,
                "首付" + item.DownPayment + " 月供" + item.MonthlyPayment, item.TotalCost);
        row.setChecked(selected.contains(item));
        row.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                notifyDataSetChanged();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RowAdapter.Row row;

        Holder(View view) {
            super(view);
            row = new RowAdapter.Row(view);
        }
    }
}
