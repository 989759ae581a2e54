/*
 * Inflates a menu into a ClToolbar. For each item backed by a ClTextMenuItemProvider, it makes
 * taps on the item's custom action view act like selecting that menu item.
 */
package cn.branonex.wzsearch.extra;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import cn.branonex.wzsearch.widget.toolbar.ClTextMenuItemProvider;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

public class ToolbarUtils {

    public static void inflateMenu(final ClToolbar clToolbar, int resId){
        clToolbar.inflateMenu(resId);
        int size = clToolbar.getMenu().size();
        for(int i = 0; i < size; i++){
            final MenuItem item = clToolbar.getMenu().getItem(i);
            ActionProvider ap = MenuItemCompat.getActionProvider(item);
            if(ap != null && ap instanceof ClTextMenuItemProvider){
                // A custom action view takes the tap itself, so without this listener the
                // toolbar's menu handler would never see it; performIdentifierAction with flags 0
                // sends the tap back through the item's id.
                MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clToolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                    }
                });
            }
        }

    }
}
