package cn.branonex.drivingtest;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.vip.ProductListModel;

/**
 * The VIP products of the pay dialog in a row: title, price, original price (struck through),
 * description and the recommendation tag. One product is selected; tapping another tells the
 * listener, which selects it.
 */
public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.Holder> {

    /** Told when the user taps a product. */
    public interface OnProductSelectListener {
        void onProductSelect(int position, ProductListModel itemData);
    }

    private final LayoutInflater inflater;
    private final List<ProductListModel> items = new ArrayList<>();
    private int selectedPosition = -1;
    private OnProductSelectListener listener;

    public VipProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the products with the one at {@code selectPos} selected. */
    public void setData(List<ProductListModel> products, int selectPos) {
        items.clear();
        if (products != null) {
            items.addAll(products);
        }
        selectedPosition = selectPos;
        notifyDataSetChanged();
    }

    /** Selects a product (-1 for none). */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected product, or null when none is. */
    public ProductListModel getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_vip_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProductListModel item = items.get(position);
        holder.title.setText(TextUtils.isEmpty(item.getActivity_title()) ? item.getDescribe_title() : item.getActivity_title());
        holder.price.setText("¥" + (item.getPrice() == null ? "" : item.getPrice()));
        if (TextUtils.isEmpty(item.getOrig_price())) {
            holder.origPrice.setVisibility(View.GONE);
        } else {
            holder.origPrice.setVisibility(View.VISIBLE);
            holder.origPrice.setText("¥" + item.getOrig_price());
            holder.origPrice.setPaintFlags(holder.origPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.desc.setText(TextUtils.isEmpty(item.getActivity_title()) ? "" : item.getDescribe_title());
        boolean tagged = !TextUtils.isEmpty(item.getShow_recommend_tag());
        holder.tag.setVisibility(tagged ? View.VISIBLE : View.GONE);
        holder.tag.setText(tagged ? item.getShow_recommend_tag() : "");
        holder.card.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onProductSelect(pos, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View card;
        final TextView title;
        final TextView price;
        final TextView origPrice;
        final TextView desc;
        final TextView tag;

        Holder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.vip_product_card);
            title = itemView.findViewById(R.id.vip_product_title);
            price = itemView.findViewById(R.id.vip_product_price);
            origPrice = itemView.findViewById(R.id.vip_product_orig_price);
            desc = itemView.findViewById(R.id.vip_product_desc);
            tag = itemView.findViewById(R.id.vip_product_tag);
        }
    }
}
