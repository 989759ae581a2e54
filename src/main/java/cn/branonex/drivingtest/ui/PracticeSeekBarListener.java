package cn.branonex.drivingtest.ui;

import android.widget.SeekBar;

/**
 * The jump bar: dragging shows the question number that would be opened, letting go opens it.
 */
public class PracticeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final OrderPracticeActivity activity;

    public PracticeSeekBarListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int total = activity.questions.size();
        int number = Math.max(1, Math.min(progress + 1, total));
        activity.seekText.setText(String.format("习题跳转：%d/%d", number, total));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int last = activity.questions.size() - 1;
        activity.viewPager.setCurrentItem(Math.max(0, Math.min(seekBar.getProgress(), last)), false);
        activity.popupWindow.dismiss();
    }
}
