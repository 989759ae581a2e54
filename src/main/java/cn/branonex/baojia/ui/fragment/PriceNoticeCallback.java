/*
 * Relays the price-drop notice dialog's buttons to the fragment held by the popup runnable. Cancel
 * logs an analytics event. Submit logs one and forwards the entered phone number, together with
 * the popup's type, to submitInquiry.
 */
package cn.branonex.baojia.ui.fragment;

import android.view.View;

import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.widget.dialog.PriceNoticeDialog;

class PriceNoticeCallback implements PriceNoticeDialog.PriceNoticeListener {
    /**
     * Gives access to the fragment and the popup type.
     */
    final SeriesPopupRunnable popupRunnable;

    PriceNoticeCallback(SeriesPopupRunnable popupRunnable) {
        this.popupRunnable = popupRunnable;
    }

    @Override
    public void onCancel(View button) {
        Analytics.onEventWithLabel(popupRunnable.introduction.getActivity(), "648_tcddyd", "降价通知关闭");
    }

    @Override
    public void onSubmit(View button, String seriesId, String seriesName, String phone) {
        Analytics.onEventWithLabel(popupRunnable.introduction.getActivity(), "648_tcddyd", "降价通知提交");
        popupRunnable.introduction.submitInquiry(popupRunnable.type, seriesName, seriesId, phone);
    }
}
