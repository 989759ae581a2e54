/*
 * Maps the fully qualified CenterDrawableText class name to a new CLSMCenterDrawableTextSkinItem
 * around the given view, and returns null for every other name.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clui.text.CenterDrawableText;
import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMCenterDrawableTextSkinItem;

public class CLSMCenterDrawableTextParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem parseSkinItem(String viewClassName, View view) {
        // The match is exact, so a subclass that reports its own class name is not matched here.
        if ("com.dratetia.libraries.clui.text.CenterDrawableText".equals(viewClassName)) {
            return new CLSMCenterDrawableTextSkinItem<>((CenterDrawableText) view);
        }
        return null;
    }
}
