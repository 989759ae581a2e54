package cn.branonex.baojia.ui.pic.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.PicCommonModel;
import cn.branonex.baojia.utils.LinkRouter;

import java.util.List;

/**
 * The row of service buttons under a car picture (ask price, loan, ...): one equal-width button per
 * service, opening the service's link; with no services the row is hidden.
 */
public class BottomServiceView extends LinearLayout {

    public BottomServiceView(Context context) {
        this(context, null);
    }

    public BottomServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDataToView(List<PicCommonModel> services) {
        removeAllViews();
        if (services == null || services.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (final PicCommonModel service : services) {
            TextView button = new TextView(getContext());
            button.setText(service.title);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkRouter.open(getContext(), service.url, service.title);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
