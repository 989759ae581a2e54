// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): the common
// base of everything a RecyclerDelegateAdapter lists.
package com.lanlevio.delegate.items;

import android.content.Context;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * One section of a {@link RecyclerDelegateAdapter}: it owns {@link #getCount()} consecutive rows,
 * picks the layout of each and binds them. Sections follow each other in registration order.
 */
public abstract class DelegateItem {

    protected Context context;
    private RecyclerDelegateAdapter adapter;

    /** Called by the adapter when the item is registered on it. */
    public final void attach(RecyclerDelegateAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
        onAttach(context);
    }

    /** Hook run once the item is registered; {@link #getContext()} is already set. */
    public void onAttach(Context context) {
    }

    /** The adapter the item is registered on, or null. */
    public RecyclerDelegateAdapter getAdapter() {
        return adapter;
    }

    public Context getContext() {
        return context;
    }

    /** The number of rows this item shows. */
    public abstract int getCount();

    /** The layout of the row at this position inside the item. */
    public abstract int getLayoutId(int position);

    /**
     * Binds the row at {@code position} inside the item, which is row {@code adapterPosition} of
     * the whole list. Called by the adapter.
     */
    public abstract void dispatchBind(ViewHolder holder, int position, int adapterPosition);

    /** The adapter position of this item's first row (0 while the item is not registered). */
    public int getStartPosition() {
        return adapter == null ? 0 : adapter.getStartPosition(this);
    }

    /** Rebinds the whole list after this item's data changed. */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
