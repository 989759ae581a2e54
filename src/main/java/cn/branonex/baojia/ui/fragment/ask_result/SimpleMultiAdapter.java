/*
 * Holds its own Items list behind getItem and getItemCount. setItems replaces the whole list,
 * while insertItem and removeItem change one row and send a matching fine-grained change notice.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.support.clutils.utils.ObjectUtils;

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

    public void setItems(Items items) {
        // A null or empty list is ignored, so setItems cannot be used to clear the adapter.
        if (ObjectUtils.isNull(items) || items.isEmpty()) {
            return;
        }
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // have no effect here.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void insertItem(Object data, int position) {
        if (ObjectUtils.isNull(data)) {
            return;
        }
        // A position equal to size appends the row; a larger position is ignored with no notice.
        if (items.size() >= position) {
            items.add(position, data);
            notifyItemInserted(position);
        }
    }

    public void removeItem(Object data) {
        if (ObjectUtils.isNull(data)) {
            return;
        }
        if (items.contains(data)) {
            // The index is taken before removal so the notice points at the right row; only the
            // first equal element is removed.
            int position = items.indexOf(data);
            items.remove(data);
            notifyItemRemoved(position);
        }
    }
}
