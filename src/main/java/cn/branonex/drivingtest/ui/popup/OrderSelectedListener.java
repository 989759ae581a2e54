package cn.branonex.drivingtest.ui.popup;

import cn.branonex.drivingtest.model.school.CoachSortType;

/** An order picked for a school's coaches: they load again in it. */
class OrderSelectedListener implements CoachSortPopup.OnSortSelectedListener {

    private final CoacheListFilterView view;

    OrderSelectedListener(CoacheListFilterView view) {
        this.view = view;
    }

    @Override
    public void onSortSelected(CoachSortType type) {
        view.orderType = type.getOrder();
        view.orderView.setText(type.getName());
        view.loadCoaches();
    }
}
