/*
 * Skins a frame layout with the shared view-group handling, so only the background is supported.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.widget.FrameLayout;

public class CLSMFrameLayoutSkinItem<T extends FrameLayout> extends CLSMViewGroupSkinItem<T> {
    public CLSMFrameLayoutSkinItem(T view) {
        super(view);
    }
}
