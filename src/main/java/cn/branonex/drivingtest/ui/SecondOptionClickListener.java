package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * The second tab of the wrong questions: only those answered wrong again this time are shown.
 * With none answered wrong the pager stays as it is.
 */
public class SecondOptionClickListener implements View.OnClickListener {
    private final WrongViewPagerActivity activity;

    public SecondOptionClickListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.adapter.hasWrong()) {
            ToastUtils2.show("暂无错题");
            return;
        }
        activity.secondOptionButton.setSelected(true);
        activity.optionButton.setSelected(false);
        activity.questions = activity.adapter.showWrong();
        activity.viewPager.setCurrentItem(0, false);
        activity.pageCounter.setText(String.format("%d/%d", 1, activity.questions.size()));
    }
}
