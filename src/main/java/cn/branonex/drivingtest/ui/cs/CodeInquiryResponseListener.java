package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The learner's enrolment by the scanned offer was sent: done, or why not. */
class CodeInquiryResponseListener implements Response.Listener<BaseData>, Response.ErrorListener {

    private final CsQrCodeDriverActivity activity;

    CodeInquiryResponseListener(CsQrCodeDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseData response) {
        if (response != null && response.getCode() == 0) {
            ToastUtils.show(activity, "报名信息已提交，请等待对方联系");
            activity.schoolDetailCall.setEnabled(false);
            activity.schoolDetailCall.setText("已报名");
        } else {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "报名失败");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
