package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * A topic of a feature that has replies (the adapter routes such a {@link FeatureItem} here): the
 * topic, then its first reply with who wrote it.
 */
public class RepliesProvider extends ItemViewProvider<Object, FeatureItemProvider.Holder> {

    @NonNull
    @Override
    protected FeatureItemProvider.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FeatureItemProvider.Holder(inflater.inflate(R.layout.clcom_row_feature_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FeatureItemProvider.Holder holder, @NonNull Object data) {
        FeatureItem item = (FeatureItem) data;
        FeatureItemProvider.bind(holder, item);
        FeatureItem.FeatureInfo2 reply = item.replys.get(0);
        String nick = reply.user == null ? "" : reply.user.nick + "：";
        holder.reply.setText(nick + reply.content);
        holder.reply.setVisibility(View.VISIBLE);
    }
}
