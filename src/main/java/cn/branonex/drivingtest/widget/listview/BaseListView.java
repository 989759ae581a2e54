package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh row at its top ({@link #refreshHeadView}), shown while pulling the
 * head is enabled.
 */
public class BaseListView extends ListView {

    protected final TextView refreshHeadView;

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeadView = new TextView(context);
        refreshHeadView.setGravity(Gravity.CENTER);
        refreshHeadView.setText("下拉刷新");
        addHeaderView(refreshHeadView, null, false);
    }

    public void setHeadPullEnabled(boolean enabled) {
        refreshHeadView.setVisibility(enabled ? VISIBLE : GONE);
    }
}
