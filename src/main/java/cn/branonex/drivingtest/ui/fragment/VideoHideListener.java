package cn.branonex.drivingtest.ui.fragment;

/** A page with a floating video that can be asked to stop and hide it. */
public interface VideoHideListener {
    void hideVideo();
}
