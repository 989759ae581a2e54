package cn.branonex.drivingtest.ui.exam;

import android.widget.RadioGroup;

/** The period tabs (today, week, month, all): a new period loads its board. */
class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final ExamResultChartsActivity activity;

    CheckedChangeListener(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < activity.rankRadios.length; i++) {
            if (activity.rankRadios[i].getId() == checkedId && !ExamResultChartsActivity.PERIODS[i].equals(activity.period)) {
                activity.period = ExamResultChartsActivity.PERIODS[i];
                activity.rankInfo = null;
                activity.showMyRank(null);
                activity.adapter.clear();
                activity.adapter.notifyDataSetChanged();
                activity.loadRanks(activity.currentCityId, activity.period, activity.examSubject);
            }
        }
    }
}
