package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses supply getView. A null list counts as empty.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private List<T> contents;

    public BaseListAdapter2(Context context) {
        this(context, null);
    }

    public BaseListAdapter2(Context context, List<T> contents) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.contents = contents != null ? contents : new ArrayList<T>();
    }

    /** Replaces the items; call notifyDataSetChanged() to show them. */
    public void setContents(List<T> contents) {
        this.contents = contents != null ? contents : new ArrayList<T>();
    }

    /** Adds the items after the ones held; call notifyDataSetChanged() to show them. */
    public void addAll(List<T> more) {
        if (more != null) {
            contents.addAll(more);
        }
    }

    public List<T> getContents() {
        return contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public T getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Frees what a subclass holds when its screen goes; nothing here. */
    public void release() {
    }
}
