/*
 * Builds an app_tabIndicatorColor skin attribute from the tabIndicatorColor attribute in the app
 * namespace when that attribute references a resource, and returns null otherwise.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTabIndicatorColorAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext){
        // A literal color written directly in the layout gives 0 here and is skipped; only a
        // reference, such as a color resource, is recorded with type color and its entry name.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "tabIndicatorColor",
                0);
        if (id != 0) {
            return new CLSMSkinAttr.Builder()
                    .attrType("app_tabIndicatorColor")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .attrName("tabIndicatorColor")
                    .build();
        }
        return null;
    }
}
