package com.dratetia.support.cllistfragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows may wrap their models: {@link #onFlattenClass} picks the binder by the
 * item's data and {@link #onFlattenItem} gives that binder the object it draws.
 */
public class MultiSimpleAdapter extends ListAdapter {

    public boolean getHasFooter() {
        return hasFootView();
    }

    /** Whether the footer row (a FootItem, drawn by the binder a subclass registers) ends the list. */
    public void setHasFooter(boolean hasFooter) {
        setShowFootView(hasFooter);
    }

    /** Empties the rows; the caller notifies. */
    public void clear() {
        getItems().clear();
    }

    /** The object the item's binder binds; by default the item itself. */
    @NonNull
    public Object onFlattenItem(@NonNull Object item) {
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ((ItemViewBinder) getProviderByIndex(holder.getItemViewType()))
                .onBindViewHolderForAdapter(holder, onFlattenItem(getItem(position)), payloads);
    }
}
