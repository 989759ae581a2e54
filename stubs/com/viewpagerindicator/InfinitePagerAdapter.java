// Stand-in for the InfinitePagerAdapter of a ViewPagerIndicator fork (not in
// com.viewpagerindicator:library, which no registry serves as classes): a looping pager adapter
// that tells its indicator how many real pages it has.
package com.viewpagerindicator;

/**
 * Implemented by a PagerAdapter whose pages repeat: page {@code p} shows real page
 * {@code p % getIndicatorCount()}.
 */
public interface InfinitePagerAdapter {

    /** The indicator icon (usually a selector on the selected state) of a real page. */
    int getIconResId(int index);

    /** The number of real pages, one indicator icon each. */
    int getIndicatorCount();
}
