package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The search box of a title bar: a rounded field with its hint, which opens the search when tapped. */
public class SearchView extends TextView {

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF999999);
        if (getHint() == null) {
            setHint("搜索问题");
        }
    }
}
