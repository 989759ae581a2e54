package cn.branonex.drivingtest.ui;

/** After an answer: the page shows the next question, which took the answered one's place. */
class ExamNextRunnable implements Runnable {
    private final ExamActivity activity;

    ExamNextRunnable(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.notifyDataSetChanged();
        ExamPageChangeListener.showNumber(activity);
    }
}
