package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.libraries.clui.multitype.list.item.HeadItem;

/** Draws a list's head row: the view last handed to {@link #setHeadView}. */
public class HeadProvider extends ItemViewBinder<HeadItem, RecyclerView.ViewHolder> {
    private View headView;

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return FooterProvider.newHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HeadItem item) {
        FooterProvider.show(holder, headView);
    }
}
