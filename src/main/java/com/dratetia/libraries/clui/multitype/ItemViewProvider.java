package com.dratetia.libraries.clui.multitype;

import androidx.recyclerview.widget.RecyclerView;

/** The rows of one item class in a multi-type list (the older name of {@link ItemViewBinder}). */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
