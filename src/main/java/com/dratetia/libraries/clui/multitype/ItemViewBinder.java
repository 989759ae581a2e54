package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws the rows of one item class in a multi-type list: it makes the row's holder and binds an
 * item to it. The list adapter picks the binder registered for each item's class.
 *
 * @param <T>  the item class
 * @param <VH> the row holder
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    protected MultiTypeAdapter adapter;

    /**
     * Binds a change the adapter notified with payloads (e.g. only a check mark); by default the
     * whole row is bound again.
     */
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    /** The adapter this binder is registered with. */
    @NonNull
    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }

    void setAdapter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    /** The adapter's way in to {@link #onCreateViewHolder}. */
    @NonNull
    public final VH onCreateViewHolderForAdapter(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    /** The adapter's way in to {@link #onBindViewHolder}. */
    public final void onBindViewHolderForAdapter(@NonNull VH holder, @NonNull T item) {
        onBindViewHolder(holder, item);
    }

    /** The adapter's way in to the payload bind: the whole row when there are no payloads. */
    public final void onBindViewHolderForAdapter(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            onBindViewHolder(holder, item, payloads);
        }
    }
}
