/*
 * Extends the base toolbar with a centred title view and small helpers for menu items and
 * backgrounds. The title view is a single lazily inflated instance shared by showTitle,
 * showTitleWithClick and showTitleWithDrawables. It is added to the toolbar only while it has no
 * parent, so repeated calls update it in place. Background setters and getters delegate straight
 * to View.
 */
package com.dratetia.libraries.clcommunity.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.core.view.MenuItemCompat;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.text.RichTextView;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClToolbar extends com.dratetia.libraries.clui.toolbar.ClToolbar {

    /**
     * Null until the first show call; after that the same instance keeps its text, listener and
     * drawables across calls.
     */
    private RichTextView titleView;

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty title returns null and leaves any current title as it is. The title view is
     * inflated once and then reused. Inflating against the toolbar without attaching gives it toolbar
     * layout params.
     */
    public TextView showTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        if (titleView == null) {
            titleView = (RichTextView) LayoutInflater.from(getContext()).inflate(R.layout.clcom_widget_toolbar_title_view, this, false);
        }

        titleView.setText(title);
        // The parent check stops the view from being added twice on repeated calls.
        if (titleView != null && titleView.getParent() == null) {
            // Uses the overload with 3, unlike showTitleWithDrawables, which uses the one-argument
            // form.
            addView2Toolbar(titleView, 3);
        }
        return titleView;
    }

    /**
     * If the title is empty, showTitle changes nothing, but the listener is still attached to any
     * previously shown title view. The method returns that view, or null if none exists.
     */
    public TextView showTitleWithClick(String title, View.OnClickListener listener) {
        showTitle(title);
        if (listener != null && titleView != null) {
            titleView.setOnClickListener(listener);
        }
        return titleView;
    }

    /**
     * Sets drawables and padding without touching the text, inflating the view first if needed. A
     * resource id of 0 means no drawable on that side.
     */
    public TextView showTitleWithDrawables(int startDrawable, int topDrawable, int endDrawable, int bottomDrawable, int drawablePadding) {
        if (titleView == null) {
            titleView = (RichTextView) LayoutInflater.from(getContext()).inflate(R.layout.clcom_widget_toolbar_title_view, this, false);
        }
        titleView.setCompoundDrawablePadding(drawablePadding);
        titleView.setCompoundDrawablesWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
        if (titleView != null && titleView.getParent() == null) {
            addView2Toolbar(titleView);
        }
        return titleView;
    }

    /**
     * 添加一个选项内容
     */
    public MenuItem addMenuItem(CharSequence titleRes) {
        // Menu.NONE for group, id and order means the item can't be looked up by id later; callers
        // must keep the returned MenuItem.
        MenuItem menuItem = getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, titleRes);
        // Forces the item into the toolbar instead of the overflow menu.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    /**
     * 设置Toolbar 背景
     */
    public void setToolBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 设置Toolbar 背景 颜色
     */
    public void setToolBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * 设置Toolbar 背景 图片 Drawable
     */
    public void setToolBarBackgroundDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * 获取左侧图标
     *
     * @return Drawable
     */
    public Drawable getNavigationIcon() {
        return super.getNavigationIcon();
    }

    /**
     * 获取Toolbar 背景
     *
     * @return Drawable
     */
    public Drawable getToolbarBackground() {
        return getBackground();
    }
}
