package cn.branonex.drivingtest.ui.cs;

import android.view.View;

/** The enrol button of a scanned offer: the learner accepts it. */
class CallClickListener implements View.OnClickListener {

    private final CsQrCodeDriverActivity activity;

    CallClickListener(CsQrCodeDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadCodeInquiry();
    }
}
