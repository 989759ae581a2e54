package cn.branonex.drivingtest.ui.cs;

import android.widget.PopupWindow;

import cn.branonex.drivingtest.R;

/** The coach list's order drop-down closed: its arrow points down again. */
class OrderDismissListener implements PopupWindow.OnDismissListener {

    private final CsCoachListNewActivity activity;

    OrderDismissListener(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gray_down, 0);
    }
}
