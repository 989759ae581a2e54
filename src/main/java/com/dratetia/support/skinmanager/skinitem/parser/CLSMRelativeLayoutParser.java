/*
 * Returns a CLSMRelativeLayoutSkinItem around the view when the class name equals the unqualified
 * string RelativeLayout, and null otherwise.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMRelativeLayoutSkinItem;

public class CLSMRelativeLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<RelativeLayout> parseSkinItem(String viewClassName, View view) {
        if ("RelativeLayout".equals(viewClassName)) {
            // The view is cast, so a matching name on a view of another type throws
            // ClassCastException.
            return new CLSMRelativeLayoutSkinItem<>((RelativeLayout) view);
        }
        return null;
    }

}
