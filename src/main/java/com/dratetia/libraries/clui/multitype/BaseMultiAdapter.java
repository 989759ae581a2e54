package com.dratetia.libraries.clui.multitype;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-type list of items of one kind: {@link #all} is the list shown, which subclasses change
 * in place and notify.
 */
public class BaseMultiAdapter<T> extends MultiTypeAdapter {
    protected final List<T> all = new ArrayList<>();

    public BaseMultiAdapter() {
        super.setItems(all);
    }

    /** Shows these items instead of the ones shown. */
    @Override
    public void setItems(List<?> items) {
        all.clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addAll(List<?> items) {
        if (items != null) {
            all.addAll((List<T>) items);
        }
    }

    /** How many items are shown. */
    public int getDataSize() {
        return all.size();
    }

    /** Shows these items instead of the ones shown. */
    public void setData(List<? extends T> items) {
        setItems(items);
    }

    /** Shows these items after the ones shown. */
    public void addData(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = all.size();
        all.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private View footer;

    /** Shows the view as the list's last row, across all its columns (a "load more" footer). */
    public void addFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return footer != null && position == super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            footer.setLayoutParams(params);
        }
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isFooter(position)) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
