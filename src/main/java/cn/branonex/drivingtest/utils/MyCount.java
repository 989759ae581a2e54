/*
 * Extends CountDownTimer to pass each tick to two optional listeners, one as minutes and seconds
 * left and one as total and remaining milliseconds, and to keep the elapsed time for
 * getElapsedSeconds. onFinish notifies both listeners and then cancels the timer.
 */
package cn.branonex.drivingtest.utils;

import android.os.CountDownTimer;

public class MyCount extends CountDownTimer {

	private long millisInFuture;
	/**
	 *  已经过去的时间
	 */
	private long elapsedMillis = 0L;
	
	private TickListener finishListener;

	private OnCountListener countListener;
	
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.millisInFuture = millisInFuture;
	}
	
	public void setFinishListener(TickListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setOnCountListener(OnCountListener countListener) {
		this.countListener = countListener;
	}
	
	/**
	 * 返回流逝的秒数
	 */
	public int getElapsedSeconds() {
		// Truncates, e.g. 2999 ms gives 2.
		return (int) (elapsedMillis / 1000);
	}

	@Override
	public void onFinish() {
		if(finishListener != null) {
			finishListener.onFinish2();
		}
		if (countListener != null) {
			countListener.onFinish();
		}
		cancel();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Minutes within the hour and seconds within the minute, so hours are dropped: 3725000 ms
		// gives 2 and 5.
		long minute = millisUntilFinished % (1000 * 60 * 60) /(1000 * 60);
	    long second = millisUntilFinished % (1000 * 60) /(1000);
		// Only updated on ticks, so it is 0 before the first tick and is not updated in onFinish.
		this.elapsedMillis = millisInFuture - millisUntilFinished;
		if(finishListener != null) {
			finishListener.onTick2(minute, second);
		}
		if (countListener != null) {
			countListener.onTick(millisInFuture, millisUntilFinished);
		}
	}
	
	public interface TickListener {
		public void onTick2(long minutes, long seconds);
		public void onFinish2();
	}

	/** The whole and the remaining time (ms) at each tick, and the end. */
	public interface OnCountListener {
		void onTick(long total, long leave);
		void onFinish();
	}

}
