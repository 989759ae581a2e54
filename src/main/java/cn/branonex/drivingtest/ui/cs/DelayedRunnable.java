package cn.branonex.drivingtest.ui.cs;

/** The matching screen's wait is over: the given step (if any) runs, then the screen closes. */
class DelayedRunnable implements Runnable {

    private final IMatchActivity activity;
    private final Runnable then;

    DelayedRunnable(IMatchActivity activity, Runnable then) {
        this.activity = activity;
        this.then = then;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (then != null) {
            then.run();
        }
        activity.finish();
    }
}
