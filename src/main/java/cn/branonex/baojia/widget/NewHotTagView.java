package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The car-price home page's notice line: the notice and its link opened on a tap. */
public class NewHotTagView extends HotTagView {
    public NewHotTagView(Context context) {
        super(context);
    }

    public NewHotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
