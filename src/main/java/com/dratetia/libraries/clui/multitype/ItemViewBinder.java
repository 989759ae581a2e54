package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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

    /** The adapter's way in to {@link #onCreateViewHolder}. */
    @NonNull
    public final VH onCreateViewHolderForAdapter(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    /** The adapter's way in to {@link #onBindViewHolder}. */
    public final void onBindViewHolderForAdapter(@NonNull VH holder, @NonNull T item) {
        onBindViewHolder(holder, item);
    }
}
