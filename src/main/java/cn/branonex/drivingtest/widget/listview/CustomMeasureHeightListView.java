package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/** A list as tall as all its rows, under the name the pay screen uses. */
public class CustomMeasureHeightListView extends AutoHeightListView {

    public CustomMeasureHeightListView(Context context) {
        super(context);
    }

    public CustomMeasureHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
