package cn.branonex.drivingtest.ui;

import android.view.Gravity;
import android.view.View;

/** Tapping the page counter of the wrong questions opens the jump bar, or closes it when it is open. */
public class ShowJumpPopupListener implements View.OnClickListener {
    private final WrongViewPagerActivity activity;

    public ShowJumpPopupListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            return;
        }
        activity.jumpText.setText(String.format("习题跳转：%d/%d", activity.viewPager.getCurrentItem() + 1, activity.questions.size()));
        activity.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, v.getHeight());
    }
}
