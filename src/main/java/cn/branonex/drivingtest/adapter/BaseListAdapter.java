package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items; the subclass makes the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    protected final android.view.LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = android.view.LayoutInflater.from(context);
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /** Shows the given items instead of the ones before. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return data;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    /** Lets go of the items when the screen closes. */
    public void release() {
        data.clear();
    }
}
