package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of mixed rows: each item is drawn by the binder registered for its class
 * (or its nearest registered superclass).
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private List<?> items = new ArrayList<>();

    public <T> void register(Class<? extends T> itemClass, ItemViewBinder<T, ?> binder) {
        int index = classes.indexOf(itemClass);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(itemClass);
            binders.add(binder);
        }
        binder.setAdapter(this);
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public List<?> getItems() {
        return items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /** The index of the binder registered for this class, or -1. */
    public int indexOf(Class<?> itemClass) {
        return classes.indexOf(itemClass);
    }

    /** The binder registered for this class, or null. */
    public ItemViewBinder<?, ?> getProviderByClass(Class<?> itemClass) {
        int index = classes.indexOf(itemClass);
        return index < 0 ? null : binders.get(index);
    }

    /** The binder of this view type. */
    public ItemViewBinder<?, ?> getProviderByIndex(int viewType) {
        return binders.get(viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        for (Class<?> c = onFlattenClass(getItem(position)); c != null; c = c.getSuperclass()) {
            int index = classes.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        // an item of a registered interface (e.g. a List)
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(getItem(position))) {
                return i;
            }
        }
        throw new IllegalStateException("No binder registered for " + getItem(position).getClass());
    }

    /** The class whose binder draws the item; a subclass may pick another class by the item's data. */
    protected Class<?> onFlattenClass(Object item) {
        return item.getClass();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolderForAdapter(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder) binders.get(holder.getItemViewType())).onBindViewHolderForAdapter(holder, getItem(position));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ((ItemViewBinder) binders.get(holder.getItemViewType())).onBindViewHolderForAdapter(holder, getItem(position), payloads);
    }
}
