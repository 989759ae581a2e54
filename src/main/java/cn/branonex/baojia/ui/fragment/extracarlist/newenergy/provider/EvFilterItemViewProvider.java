package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.filtercar.provider.CarFilterItemViewProvider.Holder;

/** A series meeting the new-energy filter: its picture, name, range and price. */
public class EvFilterItemViewProvider extends ItemViewProvider<EvFilterItemViewProvider.EvFilterItem, Holder> {

    /** A series the new-energy filter found. */
    public static class EvFilterItem {
        public String serial_id;
        public String serial_name;
        public String picture;
        public String price;
        public String endurance;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_row_filter_car, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull EvFilterItem item) {
        Glide.with(holder.picture.getContext()).load(item.picture).into(holder.picture);
        holder.name.setText(item.serial_name);
        holder.level.setText(item.endurance);
        holder.price.setText(item.price);
    }
}
