package cn.branonex.drivingtest.ui;

import android.os.CountDownTimer;

/** The older exam's clock: ticks each second and hands the paper in when the time is up. */
class ExamCountdown extends CountDownTimer {
    private final ExamActivity activity;
    private final long duration;
    private long remaining;

    ExamCountdown(ExamActivity activity, long duration) {
        super(duration, 1000L);
        this.activity = activity;
        this.duration = duration;
        this.remaining = duration;
    }

    /** Seconds used so far. */
    int getUsedTime() {
        return (int) ((duration - remaining) / 1000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remaining = millisUntilFinished;
        activity.onTimeTick(getUsedTime());
    }

    @Override
    public void onFinish() {
        remaining = 0;
        activity.finishExam();
    }
}
