/*
 * Wraps a view in a CLSMFrameLayoutSkinItem when its class name is the bare string FrameLayout,
 * and returns null for anything else.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMFrameLayoutSkinItem;

public class CLSMFrameLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem parseSkinItem(String viewClassName, View view) {
        // Only the unqualified name matches; android.widget.FrameLayout would not.
        if ("FrameLayout".equals(viewClassName)) {
            return new CLSMFrameLayoutSkinItem<>((FrameLayout) view);
        }
        return null;
    }

}
