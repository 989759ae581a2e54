/*
 * Wraps the Material components TabLayout, matched by its fully qualified name, in a
 * CLSMTabLayoutSkinItem and returns null for other names; the library's own TabLayout is matched
 * by CLSMCLTabLayoutParser instead.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMTabLayoutSkinItem;
import com.google.android.material.tabs.TabLayout;

public class CLSMTabLayoutParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<TabLayout> parseSkinItem(String viewClassName, View view) {
        if ("com.google.android.material.tabs.TabLayout".equals(viewClassName)) {
            return new CLSMTabLayoutSkinItem<>((TabLayout) view);
        }
        return null;
    }


}
