package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;

/** The complaint was sent: a sent one closes the form, a refused or failed one keeps it open. */
class ComplaintSubmitCallback implements Response.Listener<BaseData>, Response.ErrorListener {

    private final ComplaintCoachActivity activity;

    ComplaintSubmitCallback(ComplaintCoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseData response) {
        if (response != null && response.getCode() == 0) {
            activity.tipDialog.showSuccess("投诉已提交");
            activity.finish();
        } else {
            activity.tipDialog.showFail(response != null && response.getMsg() != null ? response.getMsg() : "提交失败");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.tipDialog.showNetError();
    }
}
