package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * The "wrong questions" button: the pager shows only the questions answered wrong so far, for
 * going over them. With none answered wrong the pager stays as it is.
 */
public class PracticeButtonListener2 implements View.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeButtonListener2(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.pagerAdapter.hasWrong()) {
            ToastUtils2.show("暂无错题");
            return;
        }
        activity.wrongButton.setSelected(true);
        activity.allButton.setSelected(false);
        activity.questions = activity.pagerAdapter.showWrong();
        activity.viewPager.setCurrentItem(0, false);
        activity.progressText.setText(String.format("%d/%d", 1, activity.questions.size()));
    }
}
