package cn.branonex.drivingtest.ui.popup;

import android.widget.PopupWindow;

import cn.branonex.drivingtest.R;

/** The order drop-down of a school's coaches closed: its arrow points down again. */
class OrderPopupDismissListener implements PopupWindow.OnDismissListener {

    private final CoacheListFilterView view;

    OrderPopupDismissListener(CoacheListFilterView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gray_down, 0);
    }
}
