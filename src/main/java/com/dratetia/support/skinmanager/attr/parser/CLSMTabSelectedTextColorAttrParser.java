/*
 * Extracts the tabSelectedTextColor attribute from the app namespace into an
 * app_tabSelectedTextColor skin attribute when it is a resource reference, and otherwise returns
 * null.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTabSelectedTextColorAttrParser implements CLSMSkinAttrParser{
    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabSelectedTextColor",
                0);
        if (id != 0) {
            // Both name lookups go through the view Context's Resources, so the id must be known
            // there or the lookups throw.
            return new CLSMSkinAttr.Builder()
                    .attrType("app_tabSelectedTextColor")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .attrName("tabSelectedTextColor")
                    .build();
        }
        return null;
    }
}
