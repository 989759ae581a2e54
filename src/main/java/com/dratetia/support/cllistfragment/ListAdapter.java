package com.dratetia.support.cllistfragment;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;

import java.util.List;

/** The adapter of a {@link ListFragment}: its rows are {@link #items}, drawn by the providers registered. */
public class ListAdapter extends MultiTypeAdapter {
    protected final Items items = new Items();

    public ListAdapter() {
        super.setItems(items);
    }

    /** Shows these rows instead of the ones shown. */
    @Override
    public void setItems(List<?> rows) {
        items.clear();
        if (rows != null) {
            items.addAll(rows);
        }
        notifyDataSetChanged();
    }

    /** Adds a further page of rows after those shown. */
    public void addMoreItems(Items rows) {
        int start = items.size();
        items.addAll(rows);
        notifyItemRangeInserted(start, rows.size());
    }

    /** Puts the rows in at the position. */
    public void insertItems(List<?> rows, int position) {
        items.addAll(position, rows);
        notifyItemRangeInserted(position, rows.size());
    }

    /** Takes out count rows from the position. */
    public void removeItems(int position, int count) {
        for (int i = 0; i < count; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, count);
    }
}
