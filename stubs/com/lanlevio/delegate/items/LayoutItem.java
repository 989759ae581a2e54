// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): an item
// that shows a fixed number of rows of one layout, without data.
package com.lanlevio.delegate.items;

import com.lanlevio.delegate.holder.ViewHolder;

/** Shows {@code count} rows of {@code layoutId}; subclasses fill them in {@link #convert}. */
public class LayoutItem extends DelegateItem {

    private final int layoutId;
    private int count;

    public LayoutItem(int layoutId, int count) {
        this.layoutId = layoutId;
        this.count = count;
    }

    /** Sets how many rows the item shows. Does not notify. */
    public void setCount(int count) {
        this.count = count;
    }

    /** Fills a row; the base shows the layout as inflated. */
    public void convert(ViewHolder holder, int position, int adapterPosition) {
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
        convert(holder, position, adapterPosition);
    }
}
