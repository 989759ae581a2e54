/*
 * Skins this library's own tab layout. After the inherited background handling, it maps four tab
 * attribute names to the indicator color, the selected and unselected text colors, and the
 * indicator drawable. The view takes both text colors in one call, so the two text color
 * attributes are buffered in fields until both are known.
 */
package com.dratetia.support.skinmanager.skinitem;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.tab.TabLayout;
import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.Set;

public class CLSMCLTabLayoutSkinItem<T extends TabLayout> extends CLSMViewGroupSkinItem<T> {

    /**
     * These hold the pending unselected and selected text colors; 0 marks a value not yet resolved
     * in the current pass.
     */
    private int tabTextColor;
    private int selectedTabTextColor;

    public CLSMCLTabLayoutSkinItem(T view) {
        super(view);
    }

    @Override
    protected void applyAttr(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        // The parent handles android_background first, and the chain below adds the tab-specific
        // names.
        super.applyAttr(attr, skinResources);
        if (TextUtils.equals(attr.getAttrType(), "app_tabIndicatorColor")) {
            setTabIndicatorColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "app_tabSelectedTextColor")) {
            setTabSelectedTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "app_tabTextColor")) {
            setTabTextColor(attr, skinResources);
        } else if (TextUtils.equals(attr.getAttrType(), "app_tabIndicator")) {
            setTabIndicator(attr, skinResources);
        }
    }

    @Override
    @NonNull
    public Set<String> getSupportAttr() {
        // This starts from the parent's set, so the result holds android_background plus the four
        // names below.
        Set<String> set = super.getSupportAttr();
        set.add("app_tabIndicatorColor");
        set.add("app_tabSelectedTextColor");
        set.add("app_tabTextColor");
        set.add("app_tabIndicator");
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

    protected void setTabIndicator(CLSMSkinAttr attr, CLSMSkinResources skinResources) {
        Drawable drawable = skinResources.getDrawable(getView().getContext(), attr.getAttrValueReferenceId());
        getView().setSelectedTabIndicator(drawable);
    }

    /**
     * Pushes both text colors only when each buffered value is nonzero, then resets both to 0 so
     * the next pass must resolve both again. Example: app_tabTextColor arrives first, stores its
     * color and sets nothing; app_tabSelectedTextColor then fills the second field, so
     * setTabTextColors runs once with both colors.
     */
    private void setTabTextColor() {
        if (tabTextColor != 0 && selectedTabTextColor != 0) {
            getView().setTabTextColors(tabTextColor, selectedTabTextColor);
            tabTextColor = 0;
            selectedTabTextColor = 0;
        }
    }
}
