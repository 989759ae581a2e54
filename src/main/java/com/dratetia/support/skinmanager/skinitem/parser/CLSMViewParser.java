/*
 * Wraps a plain view in a CLSMViewSkinItem when its class name is exactly View, and returns null
 * for other names; no cast is needed because the item takes any View.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMViewSkinItem;

public class CLSMViewParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<View> parseSkinItem(String viewClassName, View view) {
        if ("View".equals(viewClassName)) {
            return new CLSMViewSkinItem<>(view);
        }
        return null;
    }

}
