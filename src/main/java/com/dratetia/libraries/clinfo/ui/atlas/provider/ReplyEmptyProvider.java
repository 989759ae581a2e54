package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.items.reply.ReplyEmptyModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** The row of a topic without replies. */
public class ReplyEmptyProvider extends ItemViewProvider<ReplyEmptyModel, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        int padding = (int) (24 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setText("还没有人评论，快来抢沙发");
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ReplyEmptyModel item) {
    }
}
