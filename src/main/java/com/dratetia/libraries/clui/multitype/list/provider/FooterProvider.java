package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;

/** Draws a list's footer row: the view handed to {@link #addFooter}. */
public class FooterProvider extends ItemViewBinder<FootItem, RecyclerView.ViewHolder> {
    private View footer;

    public void addFooter(View footer) {
        this.footer = footer;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(parent);
    }

    /** A full-width row that holds one given view. */
    static RecyclerView.ViewHolder newHolder(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull FootItem item) {
        show(holder, footer);
    }

    /** Moves the view into the row made by {@link #newHolder}, in place of what it held. */
    static void show(RecyclerView.ViewHolder holder, View view) {
        FrameLayout container = (FrameLayout) holder.itemView;
        if (view != null && view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view);
        }
    }
}
