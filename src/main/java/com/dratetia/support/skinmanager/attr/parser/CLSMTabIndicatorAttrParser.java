/*
 * Reads the app-namespace tabIndicator attribute and, when it references a resource, returns an
 * app_tabIndicator skin attribute with that resource's id, type and entry name; otherwise it
 * returns null.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTabIndicatorAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext){
        // The default 0 signals that no reference was found, so the check against 0 is the only
        // gate before Resources are queried.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabIndicator",
                0);
        if (id != 0) {
            return new CLSMSkinAttr.Builder()
                    .attrType("app_tabIndicator")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .attrName("tabIndicator")
                    .build();
        }
        return null;
    }
}
