package cn.branonex.drivingtest.ui;

import android.widget.SeekBar;

/** The wrong questions' jump bar: dragging shows the question number, letting go opens it. */
public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final WrongViewPagerActivity activity;

    public ProgressSeekListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int total = activity.questions.size();
        activity.jumpText.setText(String.format("习题跳转：%d/%d", Math.max(1, Math.min(progress + 1, total)), total));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.viewPager.setCurrentItem(Math.max(0, Math.min(seekBar.getProgress(), activity.questions.size() - 1)), false);
        activity.popupWindow.dismiss();
    }
}
