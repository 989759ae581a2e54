package cn.branonex.baojia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.branonex.baojia.R;

/** The price-cut list's sort menu: a drop-down of the sort orders; the chosen index goes to the callback. */
public class PopupHelper {

    public interface MenuItemCallback {
        void onMenuItemSelected(int index);
    }

    private final Activity activity;
    private PopupWindow popup;
    private ListView list;

    private PopupHelper(Activity activity) {
        this.activity = activity;
    }

    public static PopupHelper getInstance(Activity activity) {
        return new PopupHelper(activity);
    }

    /** Builds the menu of the sort orders. */
    public void init() {
        list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(R.array.bj_depreciate_sort)));
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x55000000));
    }

    public void showMenu(View anchor, MenuItemCallback callback) {
        list.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            callback.onMenuItemSelected(position);
        });
        popup.setOnDismissListener(() -> anchor.setSelected(false));
        popup.showAsDropDown(anchor, 0, 1);
    }
}
