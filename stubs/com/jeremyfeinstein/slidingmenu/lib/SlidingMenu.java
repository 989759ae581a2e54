// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
// serves here: no menu slides, so the touch mode a screen sets for swiping it changes nothing.
package com.jeremyfeinstein.slidingmenu.lib;

public class SlidingMenu {
    /** A swipe anywhere on the screen moves it. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No swipe moves it. */
    public static final int TOUCHMODE_NONE = 2;

    /** The menu whose touch mode the screen sets: this one. */
    public SlidingMenu getMenu() {
        return this;
    }

    public void setTouchModeAbove(int mode) {
    }
}
