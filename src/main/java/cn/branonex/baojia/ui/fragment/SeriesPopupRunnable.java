/*
 * Runs after the delay set in showPopupIfNeeded and shows the popup dialog on the fragment. Type
 * "3" gets a price-notice dialog; any other type gets an inquiry dialog whose confirm label
 * depends on whether the type is "1". The dialog is stored in the fragment's noticeDialog or
 * priceDialog field so a successful submit can close it. The callbacks reach the fragment and type
 * through this runnable's fields.
 */
package cn.branonex.baojia.ui.fragment;

import android.text.TextUtils;

import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.widget.dialog.PriceNoticeDialog;
import cn.branonex.baojia.widget.dialog.InquiryDialog;

class SeriesPopupRunnable implements Runnable {
    final FragmentCarIntroduction introduction;
    final String type;
    final String subtitle;
    final String title;
    final Series series;

    SeriesPopupRunnable(FragmentCarIntroduction introduction, String type, Series series, String title, String subtitle) {
        this.introduction = introduction;
        this.type = type;
        this.series = series;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        // The delay can outlast the fragment's attachment; in that case nothing is shown.
        if (introduction.getActivity() == null) {
            return;
        }

        if (TextUtils.equals(type, "3")) {
            introduction.noticeDialog = new PriceNoticeDialog(introduction.getActivity());
            introduction.noticeDialog.setAliasName(series.getAliasName());
            introduction.noticeDialog.setListener(new PriceNoticeCallback(this));
            introduction.noticeDialog.show();

        } else {
            introduction.priceDialog = new InquiryDialog(introduction.getActivity());
            // The cancel label is fixed, and the confirm label reads as a price inquiry for type
            // "1" and as a free booking otherwise.
            introduction.priceDialog.setContent(title, subtitle, series.getAliasName(), "取消", TextUtils.equals(type, "1") ? "询问底价" : "0元预约体验");
            introduction.priceDialog.setListener(new InquiryDialogCallback(this));
            introduction.priceDialog.show();
        }
    }
}
