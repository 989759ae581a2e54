package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.Car;

import java.util.Iterator;
import java.util.List;

/**
 * The cars chosen for comparison, ticked for comparing (or, in edit mode, for deleting); a tap
 * changes the tick, a long press offers the row's actions. The list is the caller's.
 */
public class CarCompareListAdapter extends HeaderFooterAdapter<CarCompareListAdapter.Holder, Car> {

    public interface OnItemActionListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    private final Context context;
    private OnItemActionListener listener;
    private boolean editMode;

    public CarCompareListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (Car car : getList()) {
            car.setLocal_delete_select(false);
        }
        notifyDataSetChanged();
    }

    public void addItem(Car car) {
        car.setLocal_compare_select(true);
        getList().add(0, car);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        getList().remove(position);
        notifyDataSetChanged();
    }

    public void removeItems(List<String> carIds) {
        for (Iterator<Car> it = getList().iterator(); it.hasNext(); ) {
            if (carIds.contains(it.next().getCar_id())) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        getList().clear();
        notifyDataSetChanged();
    }

    @Override
    protected Holder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.bj_item_row, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(Holder holder, int position) {
        Car car = getItem(position);
        holder.row.reset();
        holder.row.set(car.getSeriesLogo(), car.getSeriesName(), car.getCar_name(), null);
        holder.row.setChecked(editMode ? car.isLocal_delete_select() : car.isLocal_compare_select());
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                car.setLocal_delete_select(!car.isLocal_delete_select());
            } else {
                car.setLocal_compare_select(!car.isLocal_compare_select());
            }
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, position);
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RowAdapter.Row row;

        Holder(View itemView) {
            super(itemView);
            row = new RowAdapter.Row(itemView);
        }
    }
}
