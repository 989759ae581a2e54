package cn.branonex.drivingtest.ui.question;

import android.widget.CompoundButton;

import cn.branonex.drivingtest.utils.PreferenceUtils;

/** The guide's auto-delete switch: keeps whether a question answered right leaves the wrong book. */
class AutoDeleteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final WrongQuestionGuideActivity activity;

    AutoDeleteCheckedListener(WrongQuestionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtils.putBoolean(activity, "auto_delete_error", isChecked);
    }
}
