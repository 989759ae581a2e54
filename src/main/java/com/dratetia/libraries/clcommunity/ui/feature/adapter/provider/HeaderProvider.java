package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The row that heads a group of a feature's topics (the group's key). */
public class HeaderProvider extends ItemViewProvider<FeatureBigAdapter.HeaderItem, HeaderProvider.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder((TextView) inflater.inflate(R.layout.clcom_row_feature_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FeatureBigAdapter.HeaderItem item) {
        holder.text.setText(item.text);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
