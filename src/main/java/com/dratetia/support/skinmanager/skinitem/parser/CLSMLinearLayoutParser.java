/*
 * Returns a CLSMLinearLayoutSkinItem for a view named exactly LinearLayout, with no package, and
 * null for every other name.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMLinearLayoutSkinItem;

public class CLSMLinearLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<LinearLayout> parseSkinItem(String viewClassName, View view) {
        // A qualified name such as android.widget.LinearLayout does not match this unqualified
        // string.
        if ("LinearLayout".equals(viewClassName)) {
            return new CLSMLinearLayoutSkinItem<>((LinearLayout) view);
        }
        return null;
    }

}
