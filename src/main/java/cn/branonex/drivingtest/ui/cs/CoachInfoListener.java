package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsCoachDetail;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.utils.ToastUtils;

/**
 * The coach arrived (a stored one first, then the server's): the page shows it, and the first
 * time the comments are asked for.
 */
class CoachInfoListener implements Response.Listener<CsData<CsCoachDetail>>, Response.ErrorListener {

    private final CoachDetailActivity activity;

    CoachInfoListener(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsCoachDetail> response) {
        if (activity.isFinishing() || response == null || response.getData() == null) {
            return;
        }
        activity.coach = response.getData();
        activity.detailRunnable.run();
        if (!activity.loaded) {
            activity.loaded = true;
            activity.loadComments(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.coach == null) {
            ToastUtils.show(activity, "获取教练信息失败");
        }
    }
}
