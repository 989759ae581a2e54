/*
 * Skins a Material Components tab layout. Besides the background, it sets the indicator color and
 * the unselected and selected tab text colors. The view takes both text colors in one call, so
 * each text color attribute is resolved into a field and applied only once its partner is also
 * present.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;
import com.google.android.material.tabs.TabLayout;

import java.util.Set;

public class CLSMTabLayoutSkinItem<T extends TabLayout> extends CLSMViewGroupSkinItem<T> {

    /**
     * Pending text colors shared between the two text color attributes; 0 marks a value not yet
     * resolved.
     */
    private int tabTextColor;
    private int selectedTabTextColor;

    public CLSMTabLayoutSkinItem(T view) {
        super(view);
    }

    @Override
    protected void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        super.applyAttr(attr, skinResources);
        if (TextUtils.equals(attr.getAttrType(), "app_tabIndicatorColor")) {
            setTabIndicatorColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "app_tabSelectedTextColor")) {
            setTabSelectedTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "app_tabTextColor")) {
            setTabTextColor(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportAttr() {
        Set<String> set = super.getSupportAttr();
        set.add("app_tabIndicatorColor");
        set.add("app_tabSelectedTextColor");
        set.add("app_tabTextColor");
        return set;
    }

    protected void setTabIndicatorColor(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        getView().setSelectedTabIndicatorColor(skinResources.getColor(getView().getContext(), attr.getAttrValueReferenceId()));
    }

    protected void setTabSelectedTextColor(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        selectedTabTextColor = skinResources.getColor(getView().getContext(), attr.getAttrValueReferenceId());
        setTabTextColor();
    }

    protected void setTabTextColor(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        tabTextColor = skinResources.getColor(getView().getContext(), attr.getAttrValueReferenceId());
        setTabTextColor();
    }

    /**
     * Fires only when both fields are nonzero, then clears them to 0 so each skin pass needs both
     * attributes again. If only one of the pair was recorded, the tab text colors stay as they
     * were.
     */
    private void setTabTextColor() {
        if (tabTextColor != 0 && selectedTabTextColor != 0) {
            getView().setTabTextColors(tabTextColor, selectedTabTextColor);
            tabTextColor = 0;
            selectedTabTextColor = 0;
        }
    }
}
