package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import cn.branonex.drivingtest.utils.PhoneUtils;

/** Calls the adviser of the class shown on the class page. */
class BdTelClickListener implements View.OnClickListener {

    final ClassInfoActivity activity;

    BdTelClickListener(ClassInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhoneUtils.call(activity, activity.classInfo.getBd().getTel());
    }
}
