/*
 * Skins a centered-drawable text widget exactly as a text view, adding no attributes of its own.
 */
package com.dratetia.support.skinmanager.skinitem;

import com.dratetia.libraries.clui.text.CenterDrawableText;

public class CLSMCenterDrawableTextSkinItem<T extends CenterDrawableText> extends CLSMTextViewSkinItem<T> {
    public CLSMCenterDrawableTextSkinItem(T view) {
        super(view);
    }
}
