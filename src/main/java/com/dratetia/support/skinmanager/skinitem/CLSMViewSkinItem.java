/*
 * Skins the background of any view and is the root of the concrete skin item chain. Subclasses
 * call its applyAttr first and extend its supported set.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.HashSet;
import java.util.Set;

public class CLSMViewSkinItem<T extends View> extends CLSMBaseViewSkinItem<T> {

    public CLSMViewSkinItem(T view) {
        super(view);
    }

    @Override
    protected void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        if (TextUtils.equals(attr.getAttrType(), "android_background")) {
            setBackground(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportAttr() {
        // Returns a fresh mutable set on each call, so a subclass can add its own names without
        // affecting other items.
        Set<String> set = new HashSet<>();
        set.add("android_background");
        return set;
    }

    /**
     * Chooses by the reference's resource type: a color reference sets a plain background color,
     * and a drawable reference sets a drawable. Any other type leaves the background unchanged.
     */
    protected void setBackground(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        if (TextUtils.equals(attr.getAttrValueReferenceType(), "color")) {
            getView().setBackgroundColor(skinResources.getColor(getView().getContext(), attr.getAttrValueReferenceId()));
        } else if (TextUtils.equals(attr.getAttrValueReferenceType(), "drawable")) {
            getView().setBackground(skinResources.getDrawable(getView().getContext(), attr.getAttrValueReferenceId()));
        }
    }
}
