/*
 * Process-wide holder of one CountDownTimer that keeps a running seconds clock, seeded from the
 * timestamps passed in and advanced by one on each tick.
 */
package com.dratetia.support.clanswer.utils;

/**
 * 全局时间器代理
 */
public class TimelineAgent {

    /**
     * volatile lets the double-checked locking in getIns publish a fully built instance.
     */
    private volatile static TimelineAgent defaultInstance;

    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;

    private TimelineAgent() {

    }

    public static TimelineAgent getIns() {
        if (defaultInstance == null) {
            synchronized (TimelineAgent.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TimelineAgent();
                }
            }
        }
        return defaultInstance;
    }

    public long getTsTime() {
        if (countDownTimer != null) {
            return countDownTimer.getTsTime();
        }
        return 0;
    }

    /**
     * 启动或更新计时器
     *
     * @param timestamp   当前时间戳
     * @param forceUpdate 是否强制更新
     */
    public long startCountDownTimer(long timestamp, boolean forceUpdate) {

        if (countDownTimer == null) {
            // One 24-hour timer with 1-second ticks; once it finishes, isRunning turns false and
            // the next call restarts it.
            countDownTimer = new CountDownTimer(60 * 60 * 1000 * 24, 1000);
        }
        if (forceUpdate) {
            countDownTimer.setTsTime(timestamp);
            if (!countDownTimer.isRunning()) {
                countDownTimer.start();
            }
            return timestamp;
        }

        // 如果当前记录的时间比传入的时间快了10秒以上，或者落后于传入的时间，则更新一下
        if (getTsTime() > timestamp + 10 || timestamp > getTsTime()) {
            // Resync example: with a local value of 100, a timestamp of 95 is kept as is, while 89
            // or 101 replaces it.
            countDownTimer.setTsTime(timestamp);
        }

        if (!countDownTimer.isRunning()) {
            countDownTimer.start();
        }
        return timestamp;
    }

    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Dropping the reference makes the next start call build a fresh timer.
            countDownTimer.setTsTime(0);
            countDownTimer = null;
        }
    }

}
