/*
 * Captures the framework textColor attribute as an android_textColor skin attribute when it is a
 * resource reference, and otherwise returns null.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTextColorAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        // A hard-coded color in the layout returns the default 0 and is skipped; only references
        // reach the Resources lookups, which resolve type and entry name through the view's
        // Context.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "textColor",
                0);
        if (id != 0) {
            return new CLSMSkinAttr.Builder()
                    .attrType("android_textColor")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrName("textColor")
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .build();
        }
        return null;
    }
}
