package cn.branonex.baojia.ui.fragment.extracarlist.provider;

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
import cn.branonex.baojia.model.CarIntoMarketItemModel;

/** A series coming on the market: picture, name, what is new and its price. */
public class NewCarItemViewProvider extends ItemViewProvider<CarIntoMarketItemModel, NewCarItemViewProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_row_filter_car, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CarIntoMarketItemModel item) {
        Glide.with(holder.picture.getContext()).load(item.picture).into(holder.picture);
        holder.name.setText(item.serial_name);
        holder.label.setText(item.market_label);
        holder.price.setText(item.price);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView label;
        final TextView price;

        Holder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_pic);
            name = view.findViewById(R.id.tv_name);
            label = view.findViewById(R.id.tv_level);
            price = view.findViewById(R.id.tv_price);
        }
    }
}
