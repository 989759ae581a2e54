/*
 * Holds one target view and the skin attributes recorded for it, and re-applies them whenever a
 * skin is applied. apply walks the attribute list in order and hands each one to the subclass's
 * applyAttr, so a subclass only decides what a single attribute sets. clean drops the view
 * reference and empties the list.
 */
package com.dratetia.support.skinmanager.skinitem;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class CLSMBaseViewSkinItem<T> implements CLSMSkinnable {

    protected T view;
    protected List<CLSMSkinAttr> attrs;

    public CLSMBaseViewSkinItem(T view) {
        this.view = view;
        this.attrs = new ArrayList<>();
    }

    protected abstract void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources);

    @NonNull
    public abstract Set<String> getSupportAttr();

    @Override
    public final void apply(@NonNull CLSMSkinResources skinResources) {
        for (CLSMSkinAttr attr : attrs) {
            applyAttr(attr, skinResources);
        }
    }

    /**
     * Copies the given entries into this item's own list, so later changes to the caller's list do
     * not reach this item.
     */
    public void setAttrs(List<CLSMSkinAttr> attrs) {
        this.attrs.clear();
        this.attrs.addAll(attrs);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void clean() {
        this.view = null;
        this.attrs.clear();
    }

    public T getView() {
        return view;
    }
}
