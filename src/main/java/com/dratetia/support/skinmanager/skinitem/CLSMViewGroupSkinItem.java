/*
 * Abstract base for layout skin items; it adds nothing to the plain view handling.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.view.ViewGroup;

public abstract class CLSMViewGroupSkinItem<T extends ViewGroup> extends CLSMViewSkinItem<T> {
    public CLSMViewGroupSkinItem(T view) {
        super(view);
    }
}
