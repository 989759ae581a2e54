package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.HomeDataResponse;
import cn.branonex.baojia.model.LinkItem;
import cn.branonex.baojia.utils.LinkRouter;

/** The home page's dealer shops block: its title and a row of links, each opened on a tap. */
public class ShopView extends LinearLayout {
    private final TextView titleView;
    private final LinearLayout linksView;

    public ShopView(Context context) {
        this(context, null);
    }

    public ShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff333333);
        addView(titleView);
        linksView = new LinearLayout(context);
        addView(linksView);
    }

    public void setInitView(HomeDataResponse.LinkList linkList) {
        titleView.setText(linkList.title);
        linksView.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (final LinkItem item : linkList.data) {
            TextView link = new TextView(getContext());
            link.setText(item.getName());
            link.setGravity(Gravity.CENTER);
            link.setPadding(padding, padding, padding, padding);
            link.setTextColor(0xff3f7fe0);
            link.setOnClickListener(v -> LinkRouter.open(v.getContext(), item.getUrl(), item.getName()));
            linksView.addView(link, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
