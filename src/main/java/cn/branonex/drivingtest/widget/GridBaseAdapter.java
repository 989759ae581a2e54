package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** An {@link AutoHeightGridView} adapter in the list adapters' form: a count, items and recycled views. */
public abstract class GridBaseAdapter extends AutoHeightGridView.Adapter {
    protected final Context context;

    public GridBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView);

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return getView(position, (View) null);
    }
}
