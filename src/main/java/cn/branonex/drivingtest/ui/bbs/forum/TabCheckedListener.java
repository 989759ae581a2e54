package cn.branonex.drivingtest.ui.bbs.forum;

import android.widget.RadioGroup;

import cn.branonex.drivingtest.R;

/** The charts' title tabs: each loads its ranking from the first page. */
public class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final JiayouChartsActivity activity;

    public TabCheckedListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.nextPos = null;
        activity.dataList.clear();
        activity.adapter.clearItems();
        activity.adapter.notifyDataSetChanged();
        activity.showLoading();
        if (checkedId == R.id.member_list) {
            activity.joinType = JiayouChartsActivity.JOIN_TYPE_MEMBER;
            activity.loadMembers();
        } else {
            activity.joinType = JiayouChartsActivity.JOIN_TYPE_RANK;
            activity.loadFuelRank();
        }
    }
}
