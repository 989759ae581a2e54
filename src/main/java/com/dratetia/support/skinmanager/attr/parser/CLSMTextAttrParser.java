/*
 * Records the framework text attribute as an android_text skin attribute only when it references a
 * resource; literal text in the layout yields null.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMTextAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        // A reference to a string resource gives its id; one named app_title would produce type
        // string and entry app_title.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "text",
                0);
        if (id != 0) {
            return new CLSMSkinAttr.Builder()
                    .attrType("android_text")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrName("text")
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .build();
        }
        return null;
    }
}
