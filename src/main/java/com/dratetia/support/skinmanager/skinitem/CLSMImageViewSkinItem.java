package com.dratetia.support.skinmanager.skinitem;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.Set;

/**
 * Skins image views. Besides the background, it swaps the image drawable for the android_src and
 * android_srcCompat attributes, resolving each reference against the current skin resources and
 * the view's context.
 */
public class CLSMImageViewSkinItem<T extends ImageView> extends CLSMViewSkinItem<T> {

    public CLSMImageViewSkinItem(T view) {
        super(view);
    }

    @Override
    protected void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        // The parent handles the background first; an attribute that matches neither image name
        // below is left to the parent alone.
        super.applyAttr(attr, skinResources);
        if (TextUtils.equals(attr.getAttrType(), "android_src")) {
            setSrc(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "android_srcCompat")) {
            setSrcCompat(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportAttr() {
        Set<String> set = super.getSupportAttr();
        set.add("android_src");
        set.add("android_srcCompat");
        return set;
    }

    /**
     * Both src and srcCompat resolve the referenced drawable and set it the same way. As separate
     * protected methods, each can be overridden on its own.
     */
    protected void setSrc(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setImageDrawable(skinResources.getDrawable(getView().getContext(), attr.getAttrValueReferenceId()));
    }

    protected void setSrcCompat(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setImageDrawable(skinResources.getDrawable(getView().getContext(), attr.getAttrValueReferenceId()));
    }
}
