// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): an item
// whose data elements are shown in different layouts, one per registered type delegate.
package com.lanlevio.delegate.items;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per data element; the first added {@link TypeDelegate} whose
 * {@link TypeDelegate#matches} accepts the element gives the row's layout and binds it.
 */
public class MultiTypeItem<T> extends DelegateItem {

    private final List<TypeDelegate> delegates = new ArrayList<>();
    private final List<T> data = new ArrayList<>();

    /** Adds a type delegate; delegates are asked in the order they were added. */
    public MultiTypeItem<T> addDelegate(TypeDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    /** Replaces the elements (null clears them). Does not notify. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getLayoutId(int position) {
        return delegateFor(position).layoutId;
    }

    @Override
    public void dispatchBind(ViewHolder holder, int position, int adapterPosition) {
        delegateFor(position).bind(holder, position, adapterPosition, data.get(position));
    }

    private TypeDelegate delegateFor(int position) {
        T element = data.get(position);
        for (TypeDelegate delegate : delegates) {
            if (delegate.matches(element)) {
                return delegate;
            }
        }
        throw new IllegalStateException("no type delegate accepts the element at " + position);
    }

    /** One row type of the owning item: its layout, which elements it takes and how it binds them. */
    public abstract class TypeDelegate {

        final int layoutId;

        public TypeDelegate(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Binds one element: {@code position} indexes the owner's data, {@code positionAtTotal}
         * is the row in the whole adapter.
         */
        protected abstract void bind(ViewHolder holder, int position, int positionAtTotal, T item);

        /** The number of elements of the item this delegate belongs to. */
        protected int getDataCount() {
            return data.size();
        }

        /** Whether this delegate shows the element. */
        protected abstract boolean matches(T item);
    }
}
