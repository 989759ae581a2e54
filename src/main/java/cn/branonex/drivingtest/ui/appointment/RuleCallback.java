package cn.branonex.drivingtest.ui.appointment;

import com.android.volley.extend.ResponseListener;

import cn.branonex.drivingtest.model.appointment.AppointRule;
import cn.branonex.drivingtest.model.h5.ApiResponse;

/** Hears the booking rules: keeps them for the slot choice and tells them once. */
class RuleCallback extends ResponseListener<ApiResponse<AppointRule>> {

    final AppointCoachActivity activity;

    RuleCallback(AppointCoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<AppointRule> response) {
        if (activity.isActivityDead() || response == null || response.getData() == null) return;
        activity.appointRule = response.getData();
        activity.showRuleTips();
    }
}
