// Stand-in for IconPagerAdapter of ViewPagerIndicator (com.viewpagerindicator:library is served
// only as an apklib of sources against the old support ViewPager, no classes).
package com.viewpagerindicator;

/** A pager adapter that gives each page an indicator icon. */
public interface IconPagerAdapter {

    /** The icon (usually a selector on the selected state) of the page. */
    int getIconResId(int index);

    int getCount();
}
