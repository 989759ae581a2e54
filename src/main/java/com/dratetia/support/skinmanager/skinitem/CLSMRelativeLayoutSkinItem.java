/*
 * Skins a relative layout with the shared view-group handling, so only the background is
 * supported.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.widget.RelativeLayout;

public class CLSMRelativeLayoutSkinItem<T extends RelativeLayout> extends CLSMViewGroupSkinItem<T> {

    public CLSMRelativeLayoutSkinItem(T view) {
        super(view);
    }
}
