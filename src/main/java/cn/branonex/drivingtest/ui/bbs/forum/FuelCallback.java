package cn.branonex.drivingtest.ui.bbs.forum;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.utils.ToastHelper;

/**
 * The user's fuel for the forum: once given (code 1) the members' ranking is read again from its
 * first page, else the server's reason is shown. The fuel button may be tapped again either way.
 */
public class FuelCallback extends AsyncHttpResponseHandler {
    private final JiayouChartsActivity activity;

    public FuelCallback(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        BaseResponse response;
        try {
            response = new Gson().fromJson(content, BaseResponse.class);
        } catch (RuntimeException e) {
            response = null;
        }
        activity.fuelButton.setEnabled(true);
        if (response == null || response.getCode() != 1) {
            ToastHelper.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "加油失败");
            return;
        }
        ToastHelper.show(activity, "加油成功");
        activity.nextPos = null;
        activity.showLoading();
        activity.loadMembers();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.fuelButton.setEnabled(true);
        ToastHelper.show(activity, "网络不给力，请稍后重试");
    }
}
