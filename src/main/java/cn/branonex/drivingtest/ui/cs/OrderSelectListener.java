package cn.branonex.drivingtest.ui.cs;

import cn.branonex.drivingtest.model.school.CoachSortType;
import cn.branonex.drivingtest.ui.popup.CoachSortPopup;

/** An order picked for the coach list: the list reloads in it. */
class OrderSelectListener implements CoachSortPopup.OnSortSelectedListener {

    private final CsCoachListNewActivity activity;

    OrderSelectListener(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortSelected(CoachSortType type) {
        activity.orderType = type.getOrder();
        activity.orderText.setText(type.getName());
        activity.reloadCoachList();
    }
}
