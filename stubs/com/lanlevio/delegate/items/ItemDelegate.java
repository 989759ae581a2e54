// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): an item
// that shows one row per element of its data list, all in one layout.
package com.lanlevio.delegate.items;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row of {@code layoutId} per data element. {@link #getData()} is the live list (it is
 * never replaced), so changes made through it show on the next notify.
 */
public abstract class ItemDelegate<T> extends DelegateItem {

    private final int layoutId;
    private final List<T> data = new ArrayList<>();

    public ItemDelegate(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Binds one element: {@code position} indexes {@link #getData()}, {@code positionAtTotal} is
     * the row in the whole adapter.
     */
    protected abstract void bindItem(ViewHolder holder, int position, int positionAtTotal, T item);

    /** Replaces the elements (null clears them). Does not notify. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    /** Appends the elements (null adds nothing). Does not notify. */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    public void dispatchBind(ViewHolder holder, int position, int adapterPosition) {
        bindItem(holder, position, adapterPosition, data.get(position));
    }
}
