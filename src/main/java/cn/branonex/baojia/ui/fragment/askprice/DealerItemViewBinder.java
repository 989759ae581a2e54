package cn.branonex.baojia.ui.fragment.askprice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.ui.adapter.RowAdapter;

/** A dealer of the inquiry's car: its name, kind and address, and its price. */
public class DealerItemViewBinder extends ItemViewBinder<YiCheDealerList, DealerItemViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_item_row, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull YiCheDealerList item) {
        holder.row.reset();
        holder.row.set(null, item.getDealerShortName(), item.getBizMode() + " " + item.getAddress(), item.getVendorPrice());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RowAdapter.Row row;

        Holder(View view) {
            super(view);
            row = new RowAdapter.Row(view);
        }
    }
}
