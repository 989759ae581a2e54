package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The enrolment with the scanned coach was sent: done (the form closes) or why not. */
class SubmitEnrollCallback implements Response.Listener<BaseData>, Response.ErrorListener {

    private final LearnDriverActivity activity;

    SubmitEnrollCallback(LearnDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseData response) {
        activity.dismissLoadingDialog();
        if (response != null && response.getCode() == 0) {
            ToastUtils.show(activity, "报名成功，教练会尽快联系你");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "报名失败");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
