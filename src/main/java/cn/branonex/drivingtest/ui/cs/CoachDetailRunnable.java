package cn.branonex.drivingtest.ui.cs;

/** Shows the coach page's loaded coach (again). */
class CoachDetailRunnable implements Runnable {

    private final CoachDetailActivity activity;

    CoachDetailRunnable(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindCoachData();
    }
}
