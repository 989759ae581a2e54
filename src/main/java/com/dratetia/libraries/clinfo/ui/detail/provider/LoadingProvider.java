package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The row in place of replies a list has none of (the item is a LoadingItem or a placeholder reply). */
public class LoadingProvider extends ItemViewProvider<Object, RecyclerView.ViewHolder> {
    private final String text;

    public LoadingProvider() {
        this("暂无评论");
    }

    /** A centred row of the given text. */
    protected LoadingProvider(String text) {
        this.text = text;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (24 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
    }
}
