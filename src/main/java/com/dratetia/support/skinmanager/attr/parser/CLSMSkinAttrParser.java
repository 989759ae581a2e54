/*
 * Contract shared by every attribute parser: read one attribute from a view's attribute set and
 * describe its resource reference, or return null when there is none.
 */
package com.dratetia.support.skinmanager.attr.parser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;

/**
 * 属性解析，在属性解析器：{@link com.dratetia.support.skinmanager.attr.CLSMSkinAttrFactory}中维护对应不同属性类型的解析器
 */
public interface CLSMSkinAttrParser {


    /**
     * A null result lets the factory fall back to an external parser registered under the same
     * key.
     */
    @Nullable
    CLSMSkinAttr parseAttr(AttributeSet attrSet, Context viewContext);
}
