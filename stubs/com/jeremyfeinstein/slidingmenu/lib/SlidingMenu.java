// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
// serves here: no menu slides; it keeps the touch mode a screen sets for swiping it.
package com.jeremyfeinstein.slidingmenu.lib;

public class SlidingMenu {
    /** A swipe anywhere on the screen moves it. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No swipe moves it. */
    public static final int TOUCHMODE_NONE = 2;

    private int touchModeAbove = TOUCHMODE_FULLSCREEN;

    /** The menu whose touch mode the screen sets: this one. */
    public SlidingMenu getMenu() {
        return this;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }
}
