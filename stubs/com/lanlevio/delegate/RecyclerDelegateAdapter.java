// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): a
// RecyclerView adapter that lists its registered items one after another.
package com.lanlevio.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.DelegateItem;
import com.lanlevio.delegate.items.FooterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows of every registered {@link DelegateItem} in registration order. A row's view
 * type is its layout resource id, so rows of the same layout share recycled holders.
 */
public class RecyclerDelegateAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final List<DelegateItem> items = new ArrayList<>();
    private int footerStatus = FooterItem.STATUS_LOAD_MORE;

    public RecyclerDelegateAdapter(Context context) {
        this.context = context;
    }

    /** Appends an item after those registered before it. */
    public RecyclerDelegateAdapter registerItem(DelegateItem item) {
        items.add(item);
        item.attach(this, context);
        return this;
    }

    /** Puts an item at this place among the registered ones; an item already registered moves there. */
    public RecyclerDelegateAdapter registerItem(DelegateItem item, int index) {
        items.remove(item);
        items.add(Math.min(index, items.size()), item);
        item.attach(this, context);
        return this;
    }

    /** The state a {@link FooterItem} shows: one of its STATUS_ values. */
    public int getFooterStatus() {
        return footerStatus;
    }

    public void setFooterStatusLoading() {
        setFooterStatus(FooterItem.STATUS_LOADING);
    }

    public void setFooterStatusLoadMore() {
        setFooterStatus(FooterItem.STATUS_LOAD_MORE);
    }

    public void setFooterStatusNoMore() {
        setFooterStatus(FooterItem.STATUS_NO_MORE);
    }

    public void setFooterStatusLoadError() {
        setFooterStatus(FooterItem.STATUS_ERROR);
    }

    /** Hides the footer row. */
    public void setFooterStatusGone() {
        setFooterStatus(FooterItem.STATUS_GONE);
    }

    private void setFooterStatus(int status) {
        footerStatus = status;
        notifyDataSetChanged();
    }

    /** Takes an item's rows out of the list. */
    public void unregisterItem(DelegateItem item) {
        items.remove(item);
    }

    /** The adapter position of the item's first row (the rows of the items before it). */
    public int getStartPosition(DelegateItem item) {
        int start = 0;
        for (DelegateItem each : items) {
            if (each == item) {
                return start;
            }
            start += each.getCount();
        }
        return start;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DelegateItem item : items) {
            count += item.getCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int local = position;
        for (DelegateItem item : items) {
            int count = item.getCount();
            if (local < count) {
                return item.getLayoutId(local);
            }
            local -= count;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int local = position;
        for (DelegateItem item : items) {
            int count = item.getCount();
            if (local < count) {
                item.dispatchBind(holder, local, position);
                return;
            }
            local -= count;
        }
    }
}
