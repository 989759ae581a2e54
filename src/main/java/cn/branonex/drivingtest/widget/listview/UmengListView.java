/*
 * Records each footer added through addFooterView(View) so that clearFooterViews can remove them
 * all in one call and then empty the list; footers added through the other addFooterView overloads
 * are not recorded.
 */
package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class UmengListView extends ListView {

    private List<View> footerViews = new ArrayList<View>();

    public UmengListView(Context context) {
        super(context);
    }

    public UmengListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UmengListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        footerViews.add(v);
    }

    public void clearFooterViews() {
        for (View v : footerViews) {
            removeFooterView(v);
        }

        // Cleared after the loop so the list matches the footers that remain, which is none.
        footerViews.clear();
    }
}
