package com.dratetia.libraries.clui.scroll;

/** A screen whose header collapses as the lists of its pages scroll. */
public interface ScrollableHost {
    float getHeaderHeight();

    float getHeaderTransY();

    /** The lists scrolled by {@code offsetY}; {@code fraction} of the header is now hidden. */
    void onScroll(float fraction, int offsetY);

    void registerScrollView(Object holder, Scrollable scrollable);
}
