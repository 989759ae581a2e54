package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;

/** The title's arrow follows the coach list's tip panel: up while it is open, down once it closes. */
class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    private final CsCoachListNewActivity activity;

    PanelSlideListener(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        arrow(false);
    }

    @Override
    public void onPanelExpanded(View panel) {
        arrow(true);
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
        arrow(false);
    }

    private void arrow(boolean up) {
        activity.arrowUp = up;
        activity.updateTitleArrow(up);
    }
}
