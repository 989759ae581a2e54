package cn.branonex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items of type T whose rows keep a holder of type H: subclasses name the row
 * layout, make the holder from a new row and fill it for an item.
 */
public abstract class BaseListAdapter<T, H> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();

    protected BaseListAdapter(Context context) {
        this.context = context;
    }

    /** The shown items; change it, then call notifyDataSetChanged(). */
    public List<T> getItems() {
        return items;
    }

    protected abstract int getLayoutId();

    protected abstract H createHolder(View row);

    protected abstract void bind(H holder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            convertView.setTag(createHolder(convertView));
        }
        bind((H) convertView.getTag(), getItem(position));
        return convertView;
    }
}
