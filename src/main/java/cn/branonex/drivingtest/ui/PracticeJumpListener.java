package cn.branonex.drivingtest.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Tapping the progress text ("3/1200") opens the jump bar above the bottom bar, or closes it
 * when it is open.
 */
public class PracticeJumpListener implements View.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeJumpListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            return;
        }
        int current = activity.viewPager.getCurrentItem();
        activity.seekText.setText(String.format("习题跳转：%d/%d", current + 1, activity.questions.size()));
        activity.popupWindow.showAtLocation(activity.bottomView, Gravity.BOTTOM, 0,
                activity.bottomView.getHeight());
    }
}
