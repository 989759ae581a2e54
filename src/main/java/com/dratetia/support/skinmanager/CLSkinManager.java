package com.dratetia.support.skinmanager;

import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.support.skinmanager.attr.CLSMSkinAttr;
import com.dratetia.support.skinmanager.attr.CLSMSkinAttrFactory;
import com.dratetia.support.skinmanager.loader.CLSkinLoadListener;
import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;
import com.dratetia.support.skinmanager.skinitem.CLSMSkinItemFactory;
import com.dratetia.support.skinmanager.skinresources.CLSMSkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin manager: keeps the skin items of the skinned screens' views and shows the current
 * skin (the app's own resources until a skin file is loaded) on each of them.
 */
public final class CLSkinManager {

    private static final CLSkinManager INSTANCE = new CLSkinManager();

    /** Skin load callbacks are posted here, on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final CLSMSkinItemFactory skinItemFactory = new CLSMSkinItemFactory();
    private final CLSMSkinAttrFactory skinAttrFactory = new CLSMSkinAttrFactory();
    private final List<CLSMBaseViewSkinItem> skinItems = new ArrayList<>();
    private CLSMSkinResources skinResources;
    @Nullable
    private CLSkinLoadListener loadListener;

    private CLSkinManager() {
    }

    public static CLSkinManager getInstance() {
        return INSTANCE;
    }

    public void setLoadListener(@Nullable CLSkinLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Makes the skin item of a view the inflater made, from the skin attributes of its layout,
     * and shows the current skin on it. A view of no skinned kind, or without such attributes,
     * gets none.
     */
    @Nullable
    public CLSMBaseViewSkinItem createSkinItem(String name, View view, AttributeSet attrs) {
        CLSMBaseViewSkinItem item = skinItemFactory.get(name, view);
        if (item == null) {
            return null;
        }
        List<CLSMSkinAttr> viewAttrs = skinAttrFactory.parse(item.getSupportAttr(), attrs, view.getContext());
        if (viewAttrs.isEmpty()) {
            return null;
        }
        if (skinResources == null) {
            skinResources = new CLSMSkinResources(view.getContext());
        }
        item.setAttrs(viewAttrs);
        skinItems.add(item);
        item.apply(skinResources);
        return item;
    }

    /** Forgets the items of a screen that is going away. */
    public void removeSkinItems(List<CLSMBaseViewSkinItem> items) {
        skinItems.removeAll(items);
        for (CLSMBaseViewSkinItem item : items) {
            item.clean();
        }
    }

    /** Shows the current skin on every skinned view, after the skin changed. */
    public void applyAll() {
        if (skinResources == null) {
            return;
        }
        for (CLSMBaseViewSkinItem item : new ArrayList<>(skinItems)) {
            item.apply(skinResources);
        }
    }
}
