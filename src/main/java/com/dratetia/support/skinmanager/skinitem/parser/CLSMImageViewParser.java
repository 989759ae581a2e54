/*
 * Produces a CLSMImageViewSkinItem for a view named exactly ImageView, with no package, and null
 * for any other name, including subclasses and qualified names.
 */
package com.dratetia.support.skinmanager.skinitem.parser;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMImageViewSkinItem;

public class CLSMImageViewParser implements CLSMSkinItemParser {

    @Nullable
    @Override
    public CLSMBaseViewSkinItem<ImageView> parseSkinItem(String viewClassName, View view) {
        if ("ImageView".equals(viewClassName)) {
            // The cast assumes the name and the view's real type agree.
            return new CLSMImageViewSkinItem<>((ImageView) view);
        }
        return null;
    }


}
