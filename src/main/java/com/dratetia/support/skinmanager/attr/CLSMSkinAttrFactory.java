/*
 * Maps attribute type keys to parsers and turns a view's attribute set into a list of skin
 * attributes. The constructor registers ten built-in parsers under fixed keys, and callers may
 * replace those or add and remove their own in a separate external map. parse walks the requested
 * keys and tries the built-in parser first. It falls back to an external parser with the same key
 * only when there is no built-in one or it yields null.
 */
package com.dratetia.support.skinmanager.attr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.support.skinmanager.attr.parser.CLSMBackgroundAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMDrawableStartAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMSkinAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMSrcAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMSrcCompatAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTabIndicatorAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTabIndicatorColorAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTabSelectedTextColorAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTabTextColorAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTextAttrParser;
import com.dratetia.support.skinmanager.attr.parser.CLSMTextColorAttrParser;
import com.dratetia.support.skinmanager.utils.CLSMLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 换肤属性解析工厂，可提供外部配置新的属性解析器，已支持原生，新增属性解析器，替换原生属性解析器
 */
public class CLSMSkinAttrFactory {

    //内置解析器
    private Map<String, CLSMSkinAttrParser> internalParsers = new HashMap<>();
    //外部配置解析器
    private Map<String, CLSMSkinAttrParser> externalParsers = new HashMap<>();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public CLSMSkinAttrFactory() {
        addInternalParser();
    }

    /**
     * 根据自身构造的解析器，和外部注入的解析器 对NativeAndroidAttr和ExternalAttr进行属性解析
     * 获得@SkinAttr list
     * <p>
     * 内置解析器未能解析出结果时，再尝试外部解析器
     *
     * @param attrTypes    匹配属性的类型
     * @param attributeSet 获得全部属性
     * @param context      Context
     * @return 解析得到的属性列表
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public List<CLSMSkinAttr> parse(Set<String> attrTypes, AttributeSet attributeSet, Context context) {
        // Each requested key adds at most one entry, so the result is never longer than attrTypes;
        // keys with no parser, or whose parser finds no resource reference, add nothing, and an
        // empty list is returned rather than null.
        List<CLSMSkinAttr> viewAttrs = new ArrayList<>();

        for (String attrType : attrTypes) {
            if (internalParsers.containsKey(attrType)) {
                CLSMSkinAttr internalTypeAttr = internalParsers.get(attrType).parseAttr(attributeSet, context);
                if (internalTypeAttr != null) {
                    viewAttrs.add(internalTypeAttr);
                    // continue skips the external lookup, so an external parser registered under a
                    // built-in key runs only when the built-in one returns null; for example, a
                    // custom android_background parser would see a view with a literal background
                    // value but not one that references a drawable.
                    continue;
                }
            }
            if (externalParsers.containsKey(attrType)) {
                CLSMSkinAttr externalAttr = externalParsers.get(attrType).parseAttr(attributeSet, context);
                if (externalAttr != null) {
                    viewAttrs.add(externalAttr);
                }
            }
        }

        return viewAttrs;
    }

    /**
     * 替换已经存在的内置解析器
     *
     * @return 是否替换成功
     */
    public boolean replaceInternalParser(String internalType, CLSMSkinAttrParser attrParser) {
        // Only keys already registered can be replaced, so this never adds a new built-in type.
        if (internalParsers.containsKey(internalType)) {
            internalParsers.put(internalType, attrParser);
            return true;
        } else {
            // An unknown key is logged as a warning and leaves the map untouched; the caller sees
            // it only through the false result.
            CLSMLogUtil.w("can not find type: " + internalType + " in internal Parsers, replace failed!");
            return false;
        }
    }

    /**
     * 外部添加解析器，若已存在相同类型则会替换
     */
    public void addParser(String attrType, CLSMSkinAttrParser attrParser) {
        // A key here may match a built-in key, in which case it acts only as the fallback
        // described in parse.
        externalParsers.put(attrType, attrParser);
    }

    /**
     * 批量外部添加解析器，若已存在相同类型则会替换
     */
    public void addParsers(Map<String, CLSMSkinAttrParser> attrParsers) {
        externalParsers.putAll(attrParsers);
    }

    /**
     * 移除一个外部的属性解析器
     *
     * @return 移除得到的，外部attr解析器
     */
    @Nullable
    public CLSMSkinAttrParser removeParser(String attrType) {
        // Returns null when nothing was registered under the key; built-in parsers cannot be
        // removed this way.
        return externalParsers.remove(attrType);
    }


    /**
     * 添加内置属性解析器
     */
    private void addInternalParser() {

        // Each key equals the attrType string its parser writes into the result, and attrTypes
        // passed to parse must use these exact strings to reach them.
        internalParsers.put("android_background", new CLSMBackgroundAttrParser());
        internalParsers.put("android_textColor", new CLSMTextColorAttrParser());
        internalParsers.put("android_text", new CLSMTextAttrParser());
        internalParsers.put("android_src", new CLSMSrcAttrParser());
        internalParsers.put("android_srcCompat", new CLSMSrcCompatAttrParser());
        internalParsers.put("android_drawableStart", new CLSMDrawableStartAttrParser());

        // These four parsers read their attribute from the app's auto-resolved namespace rather
        // than the framework one.
        internalParsers.put("app_tabTextColor", new CLSMTabTextColorAttrParser());
        internalParsers.put("app_tabSelectedTextColor", new CLSMTabSelectedTextColorAttrParser());
        internalParsers.put("app_tabIndicatorColor", new CLSMTabIndicatorColorAttrParser());
        internalParsers.put("app_tabIndicator", new CLSMTabIndicatorAttrParser());
    }


}
