package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The heading of a VIP result page's offer box, a spaced-out title between two rules. */
public class VipTitleView extends TextView {
    public VipTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF8B5A00);
        setTextSize(16);
    }

    public void setTitleText(String title) {
        setText("—— " + title + " ——");
    }
}
