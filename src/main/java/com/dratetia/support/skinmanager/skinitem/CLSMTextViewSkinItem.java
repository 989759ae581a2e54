/*
 * Skins text views: on top of the background, it handles text color, text and a start drawable.
 * Each attribute's reference id is resolved through the skin resources with the view's own context
 * before it is set.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.Set;

public class CLSMTextViewSkinItem<T extends TextView> extends CLSMViewSkinItem<T> {

    public CLSMTextViewSkinItem(T view) {
        super(view);
    }

    @Override
    protected void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        // The parent runs first for android_background; the names below are distinct, so at most
        // one branch here matches.
        super.applyAttr(attr, skinResources);
        if (TextUtils.equals(attr.getAttrType(), "android_textColor")) {
            setTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "android_text")) {
            setText(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "android_drawableStart")) {
            setDrawableStart(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportAttr() {
        Set<String> set = super.getSupportAttr();
        set.add("android_textColor");
        set.add("android_text");
        set.add("android_drawableStart");
        return set;
    }

    /**
     * Uses a color state list rather than a single color, so state-based colors from the skin,
     * such as pressed or disabled, are kept.
     */
    protected void setTextColor(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setTextColor(skinResources.getColorStateList(getView().getContext(), attr.getAttrValueReferenceId()));
    }

    protected void setText(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setText(skinResources.getString(getView().getContext(), attr.getAttrValueReferenceId()));
    }

    /**
     * Sets only the start drawable at its intrinsic bounds and passes null for top, end and
     * bottom, so any other compound drawables on the view are removed.
     */
    protected void setDrawableStart(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setCompoundDrawablesRelativeWithIntrinsicBounds(skinResources.getDrawable(getView().getContext(), attr.getAttrValueReferenceId()), null, null, null);
    }
}
