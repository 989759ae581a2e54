/*
 * Skins a constraint layout with only the view-group handling, which supports just the background.
 */
package com.dratetia.support.skinmanager.skinitem;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CLSMConstraintLayoutSkinItem<T extends ConstraintLayout> extends CLSMViewGroupSkinItem<T> {
    public CLSMConstraintLayoutSkinItem(T view) {
        super(view);
    }
}
