package cn.branonex.drivingtest.ui.fragment;

/** Told how far a learning page has scrolled. */
public interface ScrollListener {
    void onScroll(float scrollY);
}
