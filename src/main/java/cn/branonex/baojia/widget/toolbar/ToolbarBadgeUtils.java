package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/** Toolbar items with a count badge (see {@link ClTextBadgeMenuItemProvider}). */
public final class ToolbarBadgeUtils {
    private ToolbarBadgeUtils() {
    }

    public static MenuItem createBadgeItem(Menu menu, Context context, int groupId, int itemId, int order,
            String title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        ClTextBadgeMenuItemProvider provider = new ClTextBadgeMenuItemProvider(context);
        provider.title.setText(title);
        MenuItemCompat.setActionProvider(item, provider);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        provider.onCreateActionView().setOnClickListener(v -> menu.performIdentifierAction(itemId, 0));
        return item;
    }

    public static void setBadgeColor(MenuItem item, int color) {
        ClTextBadgeMenuItemProvider provider = ClTextBadgeMenuItemProvider.of(item);
        if (provider != null) {
            provider.title.setTextColor(color);
        }
    }

    public static void refreshBadge(MenuItem item, int count) {
        ClTextBadgeMenuItemProvider.setCount(item, count);
    }
}
