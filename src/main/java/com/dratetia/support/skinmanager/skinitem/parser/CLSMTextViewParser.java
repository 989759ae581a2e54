/*
 * Creates a CLSMTextViewSkinItem for a view named exactly TextView, with no package, and returns
 * null for every other name.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMTextViewSkinItem;

public class CLSMTextViewParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<TextView> parseSkinItem(String viewClassName, View view) {
        // Subclasses that report their own class names are not matched here.
        if ("TextView".equals(viewClassName)) {
            return new CLSMTextViewSkinItem<>((TextView) view);
        }
        return null;
    }


}
