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
    /** Same list as {@link #all}. */
    protected final List<T> dataList = all;
    /** Same list as {@link #all}. */
    protected final List<T> items = all;

    public BaseMultiAdapter() {
        super.setItems(all);
    }

    /** Shows these items instead of the ones shown. */
    @Override
    public void setItems(List<?> items) {
        List<?> copy = items == null ? null : new ArrayList<>(items);
        all.clear();
        addAll(copy);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addAll(List<?> items) {
        if (items != null) {
            all.addAll((List<T>) items);
        }
    }

    /** Shows no items. */
    public void clear() {
        all.clear();
        notifyDataSetChanged();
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
        notifyItemRangeInserted(headerCount() + start, items.size());
    }

    /** Shows these items after the ones shown. */
    public void appendItems(List<T> items) {
        addData(items);
    }

    private static final int TYPE_HEADER = Integer.MAX_VALUE - 2;
    private View header;

    /** Shows the view as the list's first row, above the items. */
    public void addHeaderView(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    /** Same as {@link #addFooter(View)}. */
    public void addFooterView(View footer) {
        addFooter(footer);
    }

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private View footer;

    /** Shows the view as the list's last row, across all its columns (a "load more" footer). */
    public void addFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return footer != null && position == headerCount() + super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerCount() + super.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return isFooter(position) ? TYPE_FOOTER : super.getItemViewType(position - headerCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            header.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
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
        if (position >= headerCount() && !isFooter(position)) {
            super.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (position >= headerCount() && !isFooter(position)) {
            super.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }

    /** The adapter position of this item (compared by equals), or -1. */
    public int indexOfItem(Object item) {
        int index = all.indexOf(item);
        return index < 0 ? -1 : index + headerCount();
    }
}
