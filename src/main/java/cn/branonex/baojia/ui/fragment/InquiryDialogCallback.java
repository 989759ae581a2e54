/*
 * Relays the inquiry dialog's buttons to the fragment that scheduled the popup. Cancel only logs
 * an analytics event, and submit calls submitInquiry with the popup's type and no phone number.
 */
package cn.branonex.baojia.ui.fragment;

import android.view.View;

import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.widget.dialog.InquiryDialog;

class InquiryDialogCallback implements InquiryDialog.InquiryDialogListener {
    /**
     * Gives access to the fragment and the popup type.
     */
    final SeriesPopupRunnable popupRunnable;

    InquiryDialogCallback(SeriesPopupRunnable popupRunnable) {
        this.popupRunnable = popupRunnable;
    }

    @Override
    public void onCancel(View button) {
        Analytics.onEventWithLabel(popupRunnable.introduction.getActivity(), "648_tcddyd", "取消按钮");
    }

    @Override
    public void onSubmit(View button, String seriesId, String seriesName) {
        popupRunnable.introduction.submitInquiry(popupRunnable.type, seriesName, seriesId, null);
    }
}
