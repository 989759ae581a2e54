package cn.branonex.drivingtest.ui.appointment;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.wrap.CoachDetailResponse;

/** Hears the coach's detail for the booking page: the coach, the plan grid and the comments. */
class CoachDetailCallback extends ResponseListener<CoachDetailResponse> {

    final AppointCoachActivity activity;

    CoachDetailCallback(AppointCoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CoachDetailResponse response) {
        if (activity.isActivityDead()) return;
        if (response == null || response.getData() == null) {
            activity.loadingDataTipsView.showError("获取数据失败");
            return;
        }
        activity.coach = response.getData();
        activity.planAdapter.selectedItems.clear();
        activity.showCoachInfo();
        activity.setupPlanTime();
        activity.showComments();
        activity.updateSubmitState();
        // The booking page shares its layout with the coach's page: its own block takes the place
        // of that page's comment list.
        activity.findViewById(R.id.lmlv_list).setVisibility(View.GONE);
        activity.findViewById(R.id.appoint_coach_block).setVisibility(View.VISIBLE);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.loadingDataTipsView.hide();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isActivityDead()) return;
        activity.loadingDataTipsView.showNetError();
    }
}
