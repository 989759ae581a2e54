package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankData;

/** The row the rank lists' providers share: rank, picture, name, price and the ranked figure. */
final class RankViews {
    private RankViews() {
    }

    static Holder create(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.bj_row_rank_car, parent, false));
    }

    static void bind(Holder holder, RankData.RankCar car, String figure) {
        holder.rank.setText(car.rank);
        Glide.with(holder.picture.getContext()).load(car.picture).into(holder.picture);
        holder.name.setText(car.serial_name);
        holder.price.setText(car.price);
        holder.value.setText(figure);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final ImageView picture;
        final TextView name;
        final TextView price;
        final TextView value;

        Holder(View view) {
            super(view);
            rank = view.findViewById(R.id.tv_rank);
            picture = view.findViewById(R.id.iv_pic);
            name = view.findViewById(R.id.tv_name);
            price = view.findViewById(R.id.tv_price);
            value = view.findViewById(R.id.tv_value);
        }
    }
}
