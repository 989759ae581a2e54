package com.dratetia.libraries.clui.multitype;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-type list of items of one kind: {@link #all} is the list shown, which subclasses change
 * in place and notify.
 */
public class BaseMultiAdapter<T> extends MultiTypeAdapter {
    protected final List<T> all = new ArrayList<>();

    public BaseMultiAdapter() {
        super.setItems(all);
    }

    /** Shows these items instead of the ones shown. */
    @Override
    public void setItems(List<?> items) {
        all.clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void addAll(List<?> items) {
        if (items != null) {
            all.addAll((List<T>) items);
        }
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
        notifyItemRangeInserted(start, items.size());
    }
}
