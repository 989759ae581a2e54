/*
 * Reads srcCompat from the app's auto-resolved namespace, not the framework one, yet records it
 * under the key android_srcCompat, which is the key the factory registers this parser under.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMSrcCompatAttrParser implements CLSMSkinAttrParser {
    @Override
    public @Nullable
    CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {

        // srcCompat is an app-level attribute, so it is looked up in the res-auto namespace; 0
        // means it is absent or not a reference.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "srcCompat",
                0);
        if (id != 0) {
            // The name is set after the resource fields here, unlike the framework parsers;
            // builder call order does not change the result.
            return new CLSMSkinAttr.Builder()
                    .attrType("android_srcCompat")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .attrName("srcCompat")
                    .build();
        }
        return null;
    }
}
