package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarCategoryModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

/** The categories of forums as one row of tags; a tag opens the forums of its category. */
@SuppressWarnings("rawtypes")
public class BarCategoryListProvider extends ItemViewProvider<List, BarCategoryListProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.clcom_row_bar_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull List list) {
        holder.flow.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (Object item : list) {
            final BarCategoryModel category = (BarCategoryModel) item;
            TextView tag = (TextView) inflater.inflate(R.layout.clcom_item_bar_category, holder.flow, false);
            tag.setText(category.name);
            tag.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ForumListByCategoryActivity2.class);
                intent.putExtra("extra_category", category.name);
                intent.putExtra("extra_category_id", category.id);
                v.getContext().startActivity(intent);
            });
            holder.flow.addView(tag);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final FlowLayout flow;

        Holder(View view) {
            super(view);
            flow = view.findViewById(R.id.bar_category_flow);
        }
    }
}
