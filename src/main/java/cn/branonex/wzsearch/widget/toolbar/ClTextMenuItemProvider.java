package cn.branonex.wzsearch.widget.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

/**
 * Action provider of toolbar items shown as plain text (e.g. "发布"): the item's title in a text
 * view. Menus name it with actionProviderClass; ToolbarUtils forwards its clicks to the item.
 */
public class ClTextMenuItemProvider extends ActionProvider {

    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return newTextView(null);
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        return newTextView(forItem != null ? forItem.getTitle() : null);
    }

    private View newTextView(CharSequence title) {
        TextView textView = new TextView(getContext());
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(title);
        return textView;
    }
}
