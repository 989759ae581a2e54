package com.dratetia.support.clanswer.utils;

/**
 * Wraps the platform timer so each tick also advances tsTime, a counter in seconds that keeps
 * counting on from whatever value setTsTime last gave it.
 */
public class CountDownTimer extends android.os.CountDownTimer {

    private long endTime;

    private long leftTime;

    /**
     * 当前时间戳，秒，每次 tick 加一
     */
    private long tsTime;

    private boolean isRunning;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public long getTsTime() {
        return tsTime;
    }

    /**
     * 是否在计时中
     */
    public boolean isRunning() {
        return isRunning;
    }

    public void setTsTime(long tsTime) {
        this.tsTime = tsTime;
    }

    @Override
    public void onFinish() {
        isRunning = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set here rather than in start(), so it reads false until the first tick arrives. It
        // stays true after cancel(), which does not call onFinish().
        isRunning = true;
        tsTime++;
    }

}
