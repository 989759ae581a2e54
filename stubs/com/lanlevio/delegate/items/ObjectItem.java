// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): an item
// that shows rows of one layout for a single data object.
package com.lanlevio.delegate.items;

import com.lanlevio.delegate.holder.ViewHolder;

/** Shows {@code count} rows of {@code layoutId}, each bound with the one data object. */
public abstract class ObjectItem<T> extends DelegateItem {

    private final int layoutId;
    private final int count;
    private T data;

    public ObjectItem(int layoutId, int count) {
        this.layoutId = layoutId;
        this.count = count;
    }

    protected abstract void bind(ViewHolder holder, int position, int adapterPosition, T data);

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    public void dispatchBind(ViewHolder holder, int position, int adapterPosition) {
        bind(holder, position, adapterPosition, data);
    }
}
