package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.utils.NumberFormatter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** A topic of a feature: its title, then its source and views. */
public class FeatureItemProvider extends ItemViewProvider<FeatureItem, FeatureItemProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.clcom_row_feature_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FeatureItem item) {
        bind(holder, item);
        holder.reply.setVisibility(View.GONE);
    }

    static void bind(Holder holder, FeatureItem item) {
        holder.title.setText(item.title);
        String views = NumberFormatter.formatCount(item.views) + "浏览";
        holder.meta.setText(TextUtils.isEmpty(item.src_name) ? views : item.src_name + "  " + views);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView meta;
        final TextView reply;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.clcom_feature_item_title);
            meta = view.findViewById(R.id.clcom_feature_item_meta);
            reply = view.findViewById(R.id.clcom_feature_item_reply);
        }
    }
}
