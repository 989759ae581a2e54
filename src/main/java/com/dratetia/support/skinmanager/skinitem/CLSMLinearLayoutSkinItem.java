/*
 * Skins a linear layout with the shared view-group handling, so only the background is supported.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.widget.LinearLayout;

public class CLSMLinearLayoutSkinItem<T extends LinearLayout> extends CLSMViewGroupSkinItem<T> {

    public CLSMLinearLayoutSkinItem(T view) {
        super(view);
    }
}
