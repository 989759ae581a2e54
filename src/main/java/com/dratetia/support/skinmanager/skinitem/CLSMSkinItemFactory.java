/*
 * Maps a view's tag name to a parser that builds the matching skin item for that view. Built-in
 * parsers are registered at construction under fixed tags, which are either short widget names or
 * fully qualified class names. Callers keep their own parsers in a separate map, where they can
 * add, bulk-add or remove them, and they may swap a built-in parser only for a tag that already
 * exists. Lookup checks the built-in map first, so an external parser added under a built-in tag
 * is never reached.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.support.skinmanager.skinitem.parser.CLSMCLTabLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMCenterDrawableTextParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMConstraintLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMFrameLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMImageViewParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMLinearLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMRelativeLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMSkinItemParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMTabLayoutParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMTextViewParser;
import com.dratetia.support.skinmanager.skinitem.parser.CLSMViewParser;
import com.dratetia.support.skinmanager.utils.CLSMLogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

public class CLSMSkinItemFactory {

    /**
     * Built-in parsers keyed by tag; the key set is fixed after construction, since
     * replaceInternalParser only overwrites keys that already exist.
     */
    private Map<String, CLSMSkinItemParser> internalParser;
    private Map<String, CLSMSkinItemParser> externalParser;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public CLSMSkinItemFactory() {
        this.internalParser = new HashMap<>();
        this.externalParser = new HashMap<>();
        addInternalParser();
    }

    @Nullable
    public CLSMBaseViewSkinItem get(@CLSMSkinItemInternalTag String tag, View view) {
        // When neither map has the tag, the result is null; for example, get("Button", v) returns
        // null because no parser is registered for Button.
        if (internalParser.containsKey(tag)) {
            return internalParser.get(tag).parseSkinItem(tag, view);
        } else if (externalParser.containsKey(tag)) {
            return externalParser.get(tag).parseSkinItem(tag, view);
        }
        return null;
    }

    /**
     * Returns true after overwriting an existing built-in entry; an unknown tag logs a warning,
     * returns false and adds nothing.
     */
    public boolean replaceInternalParser(String tag, CLSMSkinItemParser parser) {
        if (internalParser.containsKey(tag)) {
            internalParser.put(tag, parser);
            return true;
        } else {
            CLSMLogUtil.w("can not find tag: " + tag + " in internal parser, replace failed!");
            return false;
        }
    }

    /**
     * A later call with the same tag replaces the earlier parser, and addParsers does the same for
     * each key it is given.
     */
    public void addParser(String tag, CLSMSkinItemParser parser) {
        externalParser.put(tag, parser);
    }

    public void addParsers(Map<String, CLSMSkinItemParser> parsers) {
        externalParser.putAll(parsers);
    }

    /**
     * Only external parsers can be removed; the call returns the removed parser, or null if that
     * tag had none.
     */
    @Nullable
    public CLSMSkinItemParser removeParser(String tag) {
        return externalParser.remove(tag);
    }

    private void addInternalParser() {
        internalParser.put("View", new CLSMViewParser());
        internalParser.put("TextView", new CLSMTextViewParser());
        internalParser.put("ImageView", new CLSMImageViewParser());
        internalParser.put("LinearLayout", new CLSMLinearLayoutParser());
        internalParser.put("FrameLayout", new CLSMFrameLayoutParser());
        internalParser.put("com.google.android.material.tabs.TabLayout", new CLSMTabLayoutParser());
        internalParser.put("RelativeLayout", new CLSMRelativeLayoutParser());
        internalParser.put("androidx.constraintlayout.widget.ConstraintLayout", new CLSMConstraintLayoutParser());
        internalParser.put("com.dratetia.libraries.clui.tab.TabLayout", new CLSMCLTabLayoutParser());
        internalParser.put("com.dratetia.libraries.clui.text.CenterDrawableText", new CLSMCenterDrawableTextParser());
    }

    /**
     * Source-only marker for tag parameters; it is dropped at compile time and checks nothing at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CLSMSkinItemInternalTag {

    }
}
