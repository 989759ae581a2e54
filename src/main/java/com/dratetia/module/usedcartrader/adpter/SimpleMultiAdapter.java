/*
 * Keeps its own item list for a multi-type adapter. Lookups and counts are answered from that
 * list, and each insert, remove or replace notifies the adapter so the changed rows redraw.
 */
package com.dratetia.module.usedcartrader.adpter;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.support.clutils.utils.EmptyUtils;

/**
 * 多样式适配器
 */

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private Items items = new Items();

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Items getItems() {
        return items;
    }

    public void insertItem(Object object, int position) {
        if (EmptyUtils.isEmpty(object)) {
            return;
        }
        // A position equal to the size appends at the end. Any larger position is dropped without
        // inserting or notifying.
        if (items.size() >= position) {
            items.add(position, object);
            notifyItemInserted(position);
        }
    }

    public void removeItem(Object object) {
        if (EmptyUtils.isEmpty(object)) {
            return;
        }
        if (items.contains(object)) {
            // The index is read before removing because notifyItemRemoved needs the old position.
            // Only the first equal item is removed.
            final int position = items.indexOf(object);
            items.remove(object);
            notifyItemRemoved(position);
        }
    }

    public void setItems(Items items) {
        if (EmptyUtils.isEmpty(items)) {
            return;
        }
        // Input that EmptyUtils counts as empty is ignored above, so this cannot clear the
        // adapter. Otherwise the elements are copied into the existing list, which keeps its
        // reference.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
