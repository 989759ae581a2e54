package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.items.reply.ReplyAdModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/** An ad row among replies: no ad service comes, so it takes no room. */
public class CIReplyAdProvider extends ItemViewProvider<ReplyAdModel, RecyclerView.ViewHolder> {
    public CIReplyAdProvider(Activity activity) {
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ReplyAdModel item) {
    }
}
