/*
 * Records a view's framework drawableStart attribute as a CLSMSkinAttr keyed android_drawableStart
 * when it points at a resource, and otherwise returns null.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

public class CLSMDrawableStartAttrParser implements CLSMSkinAttrParser{
    @Override
    public @Nullable CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext) {
        // The default of 0 doubles as the not-found marker, since 0 is never a real resource id.
        int id = attrSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "drawableStart",
                0);

        if (id != 0) {
            // Type and entry name are resolved through the view's Context; an id unknown to those
            // Resources makes these calls throw Resources.NotFoundException.
            return new CLSMSkinAttr.Builder()
                    .attrType("android_drawableStart")
                    .attrValueReferenceId(id)
                    .attrValueReferenceType(viewContext.getResources().getResourceTypeName(id))
                    .attrName("drawableStart")
                    .attrValueReferenceName(viewContext.getResources().getResourceEntryName(id))
                    .build();
        }
        return null;
    }
}
