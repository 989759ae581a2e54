package com.dratetia.support.skinmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.dratetia.support.skinmanager.skinitem.CLSMBaseViewSkinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout inflater factory of a skinned screen: the screen's AppCompat delegate makes each
 * view, and the skin manager gives the view its skin item, which shows the current skin on it
 * now and after each skin change, until the screen goes away.
 */
public class CLSMLayoutInflaterFactory implements LayoutInflater.Factory2 {
    private AppCompatDelegate delegate;
    private final List<CLSMBaseViewSkinItem> skinItems = new ArrayList<>();

    public void setDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = delegate == null ? null : delegate.createView(parent, name, context, attrs);
        if (view != null) {
            CLSMBaseViewSkinItem item = CLSkinManager.getInstance().createSkinItem(name, view, attrs);
            if (item != null) {
                skinItems.add(item);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** Forgets the skin items of the screen that is going away. */
    public void clean() {
        CLSkinManager.getInstance().removeSkinItems(skinItems);
        skinItems.clear();
    }
}
