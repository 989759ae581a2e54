package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CoachResponse;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The scanned coach arrived: the form shows the coach and fills in the learner's requirement. */
class QrScanCallback implements Response.Listener<CoachResponse>, Response.ErrorListener {

    private final LearnDriverActivity activity;

    QrScanCallback(LearnDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CoachResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        if (response == null || response.getData() == null) {
            ToastUtils.show(activity, "二维码已失效");
            activity.finish();
            return;
        }
        activity.coachInfo = response.getData();
        activity.requirement = JKApplication.getInstance().getCsRequirement();
        activity.fillCoachInfo();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
