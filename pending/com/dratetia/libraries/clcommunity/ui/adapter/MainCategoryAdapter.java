/*
 * Lists category titles and marks the selected one with a visible indicator and a selected title.
 * The adapter keeps its own copy of the items and stores the selection in each item's isSelect
 * flag. A tap only reports the position to the listener, so the selection changes only when the
 * caller then calls selectItem.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter {

    private OnCategorySelectedListener listener;
    private List<CategoryData.CategoryItem> categories = new ArrayList<>();

    public MainCategoryAdapter(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until setCategories is called again.
     */
    public void setCategories(List<CategoryData.CategoryItem> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        // A position at or past the end is ignored. A negative position passes this check and
        // clears every flag, since no index matches it.
        if (categories.size() > position) {
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).isSelect = i == position;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clcom_item_main_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Reads the item by the holder's current adapter position rather than by the passed index.
        CategoryData.CategoryItem item = categories.get(holder.getAdapterPosition());
        if (item == null) {
            return;
        }
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.titleView.setText(item.title);
        viewHolder.selectView.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        // The listener receives the position read at click time, not the one captured at bind.
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        viewHolder.titleView.setSelected(item.isSelect);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View v) {
        listener.onCategorySelected(holder.getAdapterPosition());
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView selectView;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvItem);
            selectView = itemView.findViewById(R.id.ivSelect);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }
}
