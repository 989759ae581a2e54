/*
 * Turns a view's framework background attribute into a CLSMSkinAttr keyed android_background when
 * it references a resource, and returns null otherwise so the factory can try an external parser.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

/**
 * 属性params，解析
 */
public class CLSMBackgroundAttrParser implements CLSMSkinAttrParser {

    @Override
    public  @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        // Yields the default 0 when the attribute is absent or not a resource reference, such as a
        // literal color; 0 is never a valid resource id.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background",
                0);

        if (id != 0) {
            // For a reference to drawable bg_green, the type and entry name resolved here would be
            // drawable and bg_green.
            return new CLSMSkinAttr.Builder()
                    .attrType("android_background")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrName("background")
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .build();
        }
        return null;
    }
}
