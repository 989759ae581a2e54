/*
 * Turns a view whose class name is exactly the fully qualified androidx ConstraintLayout name into
 * a CLSMConstraintLayoutSkinItem, and returns null otherwise.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMConstraintLayoutSkinItem;

public class CLSMConstraintLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem parseSkinItem(String viewClassName, View view) {
        if ("androidx.constraintlayout.widget.ConstraintLayout".equals(viewClassName)) {
            // The cast throws ClassCastException if the name matches but the view is not a
            // ConstraintLayout.
            return new CLSMConstraintLayoutSkinItem<>((ConstraintLayout) view);
        }
        return null;
    }


}
