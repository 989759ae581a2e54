package cn.branonex.baojia.ui.filtercar.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarFilterItem;

/** A series of the car filter's result: its picture, name, level and price. */
public class CarFilterItemViewProvider extends ItemViewProvider<CarFilterItem, CarFilterItemViewProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_row_filter_car, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CarFilterItem item) {
        Glide.with(holder.picture.getContext()).load(item.picture).into(holder.picture);
        holder.name.setText(item.serial_name);
        holder.level.setText(item.level);
        holder.price.setText(item.dealer_price);
    }

    /** The row of bj_row_filter_car, which the new car and new-energy lists show too. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView picture;
        public final TextView name;
        public final TextView level;
        public final TextView price;

        public Holder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_pic);
            name = view.findViewById(R.id.tv_name);
            level = view.findViewById(R.id.tv_level);
            price = view.findViewById(R.id.tv_price);
        }
    }
}
