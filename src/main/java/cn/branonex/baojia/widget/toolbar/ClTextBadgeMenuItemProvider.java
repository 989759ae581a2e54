package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

/** A toolbar item shown as its title with a count badge at its corner (hidden at 0). */
public class ClTextBadgeMenuItemProvider extends ActionProvider {
    private final FrameLayout view;
    final TextView title;
    final TextView badge;

    public ClTextBadgeMenuItemProvider(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        int padding = (int) (12 * density);
        view.setPadding(padding, 0, padding, 0);
        title = new TextView(context);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(View.GONE);
        view.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public View onCreateActionView() {
        return view;
    }

    /** The badge of the item's provider; null when the item has none. */
    public static View getBadgeView(MenuItem item) {
        ClTextBadgeMenuItemProvider provider = of(item);
        return provider == null ? null : provider.badge;
    }

    static ClTextBadgeMenuItemProvider of(MenuItem item) {
        if (item == null) {
            return null;
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        return provider instanceof ClTextBadgeMenuItemProvider ? (ClTextBadgeMenuItemProvider) provider : null;
    }

    /** The count on the badge; the badge hides at 0. */
    static void setCount(MenuItem item, int count) {
        ClTextBadgeMenuItemProvider provider = of(item);
        if (provider != null) {
            provider.badge.setText(String.valueOf(count));
            provider.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
