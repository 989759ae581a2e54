/*
 * Captures the framework src attribute of a view as an android_src skin attribute when it
 * references a resource, and returns null otherwise.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

/**
 * 属性params，解析
 */
public class CLSMSrcAttrParser implements CLSMSkinAttrParser {

    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        // Only a resource reference gives a non-zero id; with a literal value or no src at all,
        // the parser returns null and nothing is recorded.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "src",
                0);

        if (id != 0) {
            // For src pointing at drawable ic_logo, the result would carry type drawable and entry
            // ic_logo alongside the id.
            return new CLSMSkinAttr.Builder()
                    .attrType("android_src")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrName("src")
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .build();
        }
        return null;
    }
}
