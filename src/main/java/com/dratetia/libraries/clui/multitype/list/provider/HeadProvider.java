package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HeadItem item) {
        FrameLayout container = (FrameLayout) holder.itemView;
        if (headView != null && headView.getParent() != container) {
            if (headView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headView.getParent()).removeView(headView);
            }
            container.removeAllViews();
            container.addView(headView);
        }
    }
}
