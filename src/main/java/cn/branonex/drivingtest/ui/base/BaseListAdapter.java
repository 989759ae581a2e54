package cn.branonex.drivingtest.ui.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of mixed rows for a RecyclerView: each item is drawn by the {@link ItemViewBinder}
 * registered for its class (or the nearest registered superclass). A footer row ("没有更多了")
 * ends the list unless it is switched off.
 */
public class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOT = Integer.MAX_VALUE;

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private boolean hasFootView = true;

    public <T> void register(Class<? extends T> itemClass, ItemViewBinder<T, ?> binder) {
        int index = classes.indexOf(itemClass);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(itemClass);
            binders.add(binder);
        }
    }

    public void setHasFootView(boolean hasFootView) {
        this.hasFootView = hasFootView;
        notifyDataSetChanged();
    }

    /** The rows themselves (changes show after a notify). */
    public List<Object> getItems() {
        return items;
    }

    /** Replaces the rows. */
    public void setItems(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Adds rows at the end. */
    public void addMoreItems(List<?> more) {
        insertRangeItems(more, items.size());
    }

    /** Removes count rows from position start on (as many as there are). */
    public void removeRangeItems(int start, int count) {
        if (start < 0 || start >= items.size() || count <= 0) {
            return;
        }
        int end = Math.min(items.size(), start + count);
        items.subList(start, end).clear();
        notifyItemRangeRemoved(start, end - start);
    }

    /** Inserts rows at position start. */
    public void insertRangeItems(List<?> more, int start) {
        if (more == null || more.isEmpty()) {
            return;
        }
        items.addAll(start, more);
        notifyItemRangeInserted(start, more.size());
    }

    public void insertItem(Object item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFootView ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_FOOT;
        }
        Class<?> type = items.get(position).getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            int index = classes.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        throw new IllegalStateException("no binder registered for " + type.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            TextView foot = new TextView(parent.getContext());
            foot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            foot.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            foot.setPadding(padding, padding, padding, padding);
            foot.setTextColor(0xFF999999);
            foot.setText("没有更多了");
            return new RecyclerView.ViewHolder(foot) {
            };
        }
        return binders.get(viewType).onCreateViewHolderForAdapter(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            bind(binders.get(getItemViewType(position)), holder, items.get(position));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T, VH extends RecyclerView.ViewHolder> void bind(ItemViewBinder<T, VH> binder,
                                                                     RecyclerView.ViewHolder holder, Object item) {
        binder.onBindViewHolderForAdapter((VH) holder, (T) item);
    }
}
