package com.dratetia.support.clanswer.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of items registered in order: fixed ones (a layout shown a number of times) and
 * data ones (a layout a row). Each row's view type is its layout.
 */
public class RecyclerCommonAdapter extends RecyclerView.Adapter<RecyclerCommonAdapter.ViewHolder> {
    private final Context context;
    private final List<Item> items = new ArrayList<>();

    public RecyclerCommonAdapter(Context context) {
        this.context = context;
    }

    public RecyclerCommonAdapter registerItem(Item item) {
        item.adapter = this;
        items.add(item);
        return this;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Item item : items) {
            count += item.getCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position).layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int start = 0;
        for (Item item : items) {
            if (position < start + item.getCount()) {
                item.bind(holder, position - start, item.layoutId);
                return;
            }
            start += item.getCount();
        }
    }

    private Item locate(int position) {
        int start = 0;
        for (Item item : items) {
            start += item.getCount();
            if (position < start) {
                return item;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** A part of the list. */
    public abstract static class Item {
        final int layoutId;
        RecyclerCommonAdapter adapter;

        Item(int layoutId) {
            this.layoutId = layoutId;
        }

        abstract int getCount();

        abstract void bind(ViewHolder holder, int position, int itemViewType);

        public void notifyDataSetChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** A layout shown a fixed number of times (a header). */
    public abstract static class FixItem extends Item {
        private final int count;

        public FixItem(int layoutId, int count) {
            super(layoutId);
            this.count = count;
        }

        @Override
        int getCount() {
            return count;
        }

        @Override
        void bind(ViewHolder holder, int position, int itemViewType) {
            convert(holder, position, itemViewType);
        }

        protected abstract void convert(ViewHolder holder, int position, int itemViewType);
    }

    /** One row for each data object. */
    public abstract static class CommonItem<T> extends Item {
        private final List<T> data = new ArrayList<>();

        public CommonItem(int layoutId) {
            super(layoutId);
        }

        public void addData(List<T> more) {
            if (more != null) {
                data.addAll(more);
            }
        }

        public void clear() {
            data.clear();
        }

        @Override
        int getCount() {
            return data.size();
        }

        @Override
        void bind(ViewHolder holder, int position, int itemViewType) {
            convert(holder, position, itemViewType, data.get(position));
        }

        protected abstract void convert(ViewHolder holder, int position, int itemViewType, T data);
    }

    /** A row with its views found once; the setters return the holder for chaining. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public TextView getTextView(int id) {
            return getView(id);
        }

        public ViewHolder setText(int id, CharSequence text) {
            getTextView(id).setText(text);
            return this;
        }

        public ViewHolder setViewVisible(int id, int visibility) {
            getView(id).setVisibility(visibility);
            return this;
        }
    }
}
