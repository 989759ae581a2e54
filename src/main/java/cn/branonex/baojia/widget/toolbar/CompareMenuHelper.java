package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** The toolbar's "compare" item, badged with the number of cars chosen for comparison. */
public final class CompareMenuHelper {
    private CompareMenuHelper() {
    }

    public static MenuItem createCompareItem(Menu menu, Context context, int groupId, int itemId, int order,
            String title) {
        return ToolbarBadgeUtils.createBadgeItem(menu, context, groupId, itemId, order, title);
    }

    public static void updateBadge(MenuItem item, int count) {
        ToolbarBadgeUtils.refreshBadge(item, count);
    }
}
