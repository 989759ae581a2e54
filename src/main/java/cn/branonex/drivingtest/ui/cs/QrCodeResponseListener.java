package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsQrCode;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The scanned offer arrived: the screen shows it. */
class QrCodeResponseListener implements Response.Listener<CsData<CsQrCode>>, Response.ErrorListener {

    private final CsQrCodeDriverActivity activity;

    QrCodeResponseListener(CsQrCodeDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsQrCode> response) {
        if (response == null || response.getData() == null) {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "二维码已失效");
            return;
        }
        activity.qrCode = response.getData();
        activity.showQrCodeInfo();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
