package com.dratetia.libraries.clui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar: the AppCompat toolbar, plus changing a menu item's title where the item is
 * shown as text through its action view.
 */
public class ClToolbar extends Toolbar {

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the item's title, and the text of its action view when it shows one. */
    public void setMenuItemTitle(int itemId, String title) {
        MenuItem item = getMenu().findItem(itemId);
        if (item == null) {
            return;
        }
        item.setTitle(title);
        View actionView = item.getActionView();
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(title);
        }
    }
}
