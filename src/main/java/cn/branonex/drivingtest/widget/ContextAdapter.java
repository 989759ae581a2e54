package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A grid adapter of the older screens: its cells come from {@link #getView(int, View)}. */
public abstract class ContextAdapter extends AutoHeightGridView.Adapter {
    protected final Context context;

    public ContextAdapter(Context context) {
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
