/*
 * Wraps the library's own TabLayout, matched by its fully qualified class name, in a
 * CLSMCLTabLayoutSkinItem and returns null for any other name, so the Material TabLayout handled
 * by CLSMTabLayoutParser is kept apart.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clui.tab.TabLayout;
import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMCLTabLayoutSkinItem;

public class CLSMCLTabLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem parseSkinItem(String viewClassName, View view) {
        if ("com.dratetia.libraries.clui.tab.TabLayout".equals(viewClassName)) {
            return new CLSMCLTabLayoutSkinItem<>((TabLayout) view);
        }
        return null;
    }
}
