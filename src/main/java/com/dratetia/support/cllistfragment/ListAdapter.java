/*
 * RecyclerView adapter that keeps data rows in items and wraps them with an optional head row at
 * position 0 and an optional foot row at the end. An adapter position equals the data index plus
 * one when headItem is set. The foot row is counted whenever showFootView is true. Mutators change
 * items and then send either a targeted notify call or a full refresh.
 */
package com.dratetia.support.cllistfragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;
import com.dratetia.support.clutils.utils.ObjectUtils;

public class ListAdapter extends com.dratetia.libraries.clui.multitype.MultiTypeAdapter {

    private Items items = new Items();
    /**
     * Changing this through setShowFootView sends no notify call, so the row count changes without
     * a refresh.
     */
    private boolean showFootView = true;

    /**
     * A non-null value means the head row is shown; the head view itself is held by the
     * HeadProvider.
     */
    private com.dratetia.libraries.clui.multitype.list.item.HeadItem headItem;

    @Override
    public Object getItem(int position) {
        // For example, with a head, a foot and 3 items the count is 5: position 0 is the head, 4
        // is the foot, and positions 1 to 3 map to items 0 to 2.
        if (position == 0 && headItem != null) {
            return headItem;
        }
        if (position == getItemCount() - 1 && showFootView) {
            // A new FootItem is created on each call.
            return new FootItem();
        }
        if (headItem != null) {
            position--;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (showFootView) {
            count++;
        }
        if (headItem != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && showFootView) {
            // The foot row's view type is the index registered for FootItem.class.
            return indexOf(FootItem.class);
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the list this adapter holds, so changes made through it are not notified.
     */
    public Items getItems() {
        return items;

    }

    public void setItems(Items mItems) {
        // Null input is ignored. The contents are copied into the existing items list rather than
        // replacing it.
        if (ObjectUtils.isNull(mItems)) {
            return;
        }
        items.clear();
        items.addAll(mItems);
        notifyDataSetChanged();
    }

    public void insertItems(Items newItems, int position) {
        // The position is a data index. A position equal to the size appends, and a larger one is
        // ignored.
        if (ObjectUtils.isNull(newItems) || newItems.isEmpty() || items.size() < position) {
            return;
        }

        items.addAll(position, newItems);

        notifyDataSetChanged();
    }

    /**
     * 单个数据项添加
     *
     * @param insertItem
     */
    public void insertItem(Object insertItem) {
        if (ObjectUtils.isEmpty(insertItem)) {
            return;
        }
        int insertIndex = items.size();
        items.add(insertItem);
        // Adds one to the data index when a head row precedes the data.
        notifyItemInserted(insertIndex + (headItem != null ? 1 : 0));
    }

    /**
     * 单个数据变更
     *
     * @param newItem
     */
    public void changeItem(int index, Object newItem) {
        if (ObjectUtils.isNull(newItem)) {
            return;
        }
        // Removing and then adding at the same index replaces the element; the index must lie
        // within items.
        items.remove(index);
        items.add(index, newItem);
        notifyDataSetChanged();
    }

    public void addHeadView(View view) {
        // The cast needs a HeadProvider registered for HeadItem.
        com.dratetia.libraries.clui.multitype.list.provider.HeadProvider headProvider =
                (com.dratetia.libraries.clui.multitype.list.provider.HeadProvider)
                        getProviderByClass(com.dratetia.libraries.clui.multitype.list.item.HeadItem.class);
        headProvider.setHeadView(view);
        // The first call inserts the head row; later calls only refresh it with the new view.
        if (headItem == null) {
            headItem = new com.dratetia.libraries.clui.multitype.list.item.HeadItem();
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void removeHeadView() {
        if (headItem != null) {
            headItem = null;
            notifyItemRemoved(0);
        }
    }

    /**
     * 单个数据项的移除
     *
     * @param removeIndex
     */
    public void removeItem(int removeIndex) {
        if (items.size() > removeIndex) {
            items.remove(removeIndex);
            // For example, with a head and 5 items, removing data index 2 notifies removal at
            // position 3, then a change at position 3 for the 2 items that follow it.
            notifyItemRemoved(removeIndex + (headItem != null ? 1 : 0));
            notifyItemRangeChanged(removeIndex + (headItem != null ? 1 : 0), items.size() - removeIndex);
        }
    }

    public void removeItem(Object o) {
        if (items.contains(o)) {
            // Removes the first element that is equal to o.
            removeItem(items.indexOf(o));
        }
    }

    /**
     * 数据项中包含指定数据项时，替换成newItem
     *
     * @param newItem
     */
    public void changeItem(Object newItem) {
        if (ObjectUtils.isNull(newItem)) {
            return;
        }
        // Matching uses equals, so an equal but distinct object replaces the stored one.
        if (items.contains(newItem)) {
            int index = items.indexOf(newItem);
            items.set(index, newItem);
            notifyItemChanged(index);
        }
    }

    /**
     * 插入新的数据项列表
     *
     * @param insertItems
     */
    public void insertRangeItems(Items insertItems, int index) {
        if (ObjectUtils.isNull(insertItems) || insertItems.isEmpty() || items.size() < index) {
            return;
        }
        items.addAll(index, insertItems);
        notifyItemRangeInserted(index, insertItems.size());
    }

    /**
     * 插入新的数据项
     *
     * @param insertItem
     */
    public void insertItem(Object insertItem, int index) {
        if (ObjectUtils.isNull(insertItem)) {
            return;
        }
        if (items.size() < index) {
            return;
        }
        items.add(index, insertItem);
        notifyItemInserted(index + (headItem != null ? 1 : 0));
    }

    /**
     * 尾部添加数据
     *
     * @param moreList
     */
    public void addMoreItems(Items moreList) {
        if (ObjectUtils.isNull(moreList) || moreList.isEmpty()) {
            return;
        }
        // This is the adapter position of the first new row. For example, a head and 4 items put
        // the new rows at position 5.
        int count = items.size() + (headItem != null ? 1 : 0);
        items.addAll(moreList);
        notifyItemRangeInserted(count, moreList.size());
    }

    /**
     * item可以根据自己ItemView显示的内容类型分为不同的Class进行展示
     *
     * @param item
     * @return
     */
    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        return super.onFlattenClass(item);
    }

    /**
     * Removes at index start each time because later elements shift down. For example, start 2
     * with count 3 removes the original indexes 2, 3 and 4. start + itemCount must not exceed the
     * size.
     */
    public void removeRangeItems(int start, int itemCount) {
        for (int i = start; i < start + itemCount; i++) {
            items.remove(start);
        }
        notifyItemRangeRemoved(start, itemCount);
        notifyItemRangeChanged(start + itemCount, items.size() - start - itemCount);
    }

    public void removeRangeItemsInScope(int start, int itemCount) {
        if (start >= items.size()) {
            return;
        }
        int end = start + itemCount;
        // Clamps the range to the list. For example, size 5, start 3 and count 10 give an end of
        // 5, so 2 items are removed.
        end = Math.min(end, items.size());
        for (int i = start; i < end; i++) {
            items.remove(start);
        }
        notifyItemRangeRemoved(start, end - start);
        notifyItemRangeChanged(start, items.size() - start);
    }

    public void setShowFootView(boolean hasFootView) {
        this.showFootView = hasFootView;
    }

    public boolean hasFootView() {
        return showFootView;
    }

    /**
     * Replaces all data with the one item and refreshes the whole list.
     */
    public void setSingleItem(Object item) {
        if (ObjectUtils.isNull(item)) {
            return;
        }
        items.clear();
        items.add(item);
        notifyDataSetChanged();
    }

}
