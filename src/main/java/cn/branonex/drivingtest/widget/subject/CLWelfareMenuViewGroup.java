package cn.branonex.drivingtest.widget.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.WelfareMenuItem;
import cn.branonex.drivingtest.model.forum.UserWelfare;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.widget.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Welfare menu of the user page: a titled grid with one cell per welfare item. Without items the
 * whole menu hides. Each time the page shows it, the showing is reported.
 */
public class CLWelfareMenuViewGroup extends LinearLayout {

    public static final String EVENT_ID = "user_welfare_menu";

    private final AutoHeightGridView gridView;
    private final TextView moreView;
    private final List<WelfareMenuItem> items = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter();

    public CLWelfareMenuViewGroup(Context context) {
        this(context, null);
    }

    public CLWelfareMenuViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_welfare_menu, this, true);
        gridView = findViewById(R.id.welfare_menu_grid);
        moreView = findViewById(R.id.welfare_menu_more);
        gridView.setAdapter(adapter);
    }

    /** Shows the menu of a welfare answer; null or an empty menu hides the group. */
    public void setData(ApiResponse<UserWelfare> response) {
        items.clear();
        UserWelfare welfare = response != null ? response.getData() : null;
        if (welfare != null && welfare.getWelfareMenu() != null) {
            for (WelfareMenuItem item : welfare.getWelfareMenu()) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        refresh();
    }

    /** Redraws the menu from the items it holds. */
    public void refresh() {
        adapter.refresh();
        setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Called when the page shows the menu; reports the showing. */
    public void onShow() {
        if (getVisibility() == View.VISIBLE && !items.isEmpty()) {
            EventTracker.onEvent(getContext(), EVENT_ID, "展示");
        }
    }

    public void setMoreVisible(int visibility) {
        moreView.setVisibility(visibility);
    }

    private class MenuAdapter extends AutoHeightGridView.Adapter {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            TextView cell = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_apply_hot_city, parent, false);
            cell.setText(items.get(position).title);
            return cell;
        }
    }
}
