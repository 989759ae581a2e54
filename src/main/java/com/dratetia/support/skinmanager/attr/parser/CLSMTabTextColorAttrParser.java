/*
 * Turns the app-namespace tabTextColor attribute into an app_tabTextColor skin attribute when it
 * references a resource, and returns null when it is absent or given as a literal.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTabTextColorAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabTextColor",
                0);
        // A non-zero id means a reference exists; for a color resource named text_primary, the
        // result would have type color and entry text_primary.
        if (id != 0) {
            return new CLSMSkinAttr.Builder()
                    .attrType("app_tabTextColor")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .attrName("tabTextColor")
                    .build();
        }
        return null;
    }
}
