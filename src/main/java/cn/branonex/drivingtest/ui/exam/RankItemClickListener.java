package cn.branonex.drivingtest.ui.exam;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.rank.RankItem;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;

/** A row of the board: opens the learner's page (the list's header is position 0). */
class RankItemClickListener implements AdapterView.OnItemClickListener {
    private final ExamResultChartsActivity activity;

    RankItemClickListener(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof RankItem) {
            PersonCenterReloadActivity.enterPersonCenter(activity, ((RankItem) item).getUid());
        }
    }
}
