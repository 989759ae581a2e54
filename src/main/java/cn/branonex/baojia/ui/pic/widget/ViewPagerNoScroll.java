package cn.branonex.baojia.ui.pic.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.drivingtest.widget.NoScrollViewPager;

/** A view pager whose swiping can be turned off (pages then change only by code). */
public class ViewPagerNoScroll extends NoScrollViewPager {

    public ViewPagerNoScroll(Context context) {
        super(context);
    }

    public ViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        setScanScroll(slide);
    }
}
