package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarIntoMarketItemModel;
import cn.branonex.baojia.ui.filtercar.provider.CarFilterItemViewProvider.Holder;

/** A series coming on the market: picture, name, what is new and its price. */
public class NewCarItemViewProvider extends ItemViewProvider<CarIntoMarketItemModel, Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_row_filter_car, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CarIntoMarketItemModel item) {
        Glide.with(holder.picture.getContext()).load(item.picture).into(holder.picture);
        holder.name.setText(item.serial_name);
        holder.level.setText(item.market_label);
        holder.price.setText(item.price);
    }
}
