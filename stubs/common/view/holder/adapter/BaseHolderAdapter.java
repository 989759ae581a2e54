// Stand-in for a view-holder list-adapter library (imported as common.view.holder and as
// droid.holder.base; no registry serves it): a ListView/GridView adapter whose rows are described by a holder class.
package common.view.holder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import common.view.holder.annotation.BindLayout;
import common.view.holder.annotation.BindView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists models of type M. A row is inflated from the holder class's {@link BindLayout}; a new
 * holder H (made with its no-argument constructor) gets each {@link BindView} field set to the
 * row's view of that id, and is kept in the row's tag for reuse. Subclasses fill the row in
 * {@link #populateHolder}.
 */
public abstract class BaseHolderAdapter<M, H> extends BaseAdapter {

    private final Context context;
    private final Class<H> holderClass;
    private final List<M> items = new ArrayList<>();

    public BaseHolderAdapter(Context context, Class<H> holderClass) {
        this.context = context;
        this.holderClass = holderClass;
    }

    public abstract void populateHolder(int position, View convertView, ViewGroup parent, M item, H holder);

    public Context getContext() {
        return context;
    }

    /** Drops the models (the list is redrawn on the next change). */
    public void clear() {
        items.clear();
    }

    /** Replaces the models (null empties the list) and redraws it. */
    public void updateItems(List<M> models) {
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            BindLayout layout = holderClass.getAnnotation(BindLayout.class);
            if (layout == null) {
                throw new IllegalStateException(holderClass.getName() + " has no @BindLayout");
            }
            convertView = LayoutInflater.from(context).inflate(layout.value(), parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        populateHolder(position, convertView, parent, getItem(position), holder);
        return convertView;
    }

    private H createHolder(View row) {
        try {
            java.lang.reflect.Constructor<H> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            H holder = constructor.newInstance();
            for (Field field : holderClass.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind != null) {
                    field.setAccessible(true);
                    field.set(holder, row.findViewById(bind.value()));
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make holder " + holderClass.getName(), e);
        }
    }
}
