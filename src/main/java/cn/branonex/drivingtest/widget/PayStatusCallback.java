/*
 * Handles the result of each VIP info request made by a PayStatusPoller. An error, or an answer
 * without VIP for the view's course type, schedules the next poll 2 s later with the attempt
 * number raised by one. A VIP answer ends polling and dismisses the loading dialog. It then sends
 * two local broadcasts, optionally opens the VIP course page, opens a success web page chosen by
 * vipkcType and the bundle selection, and calls the pay success listener.
 */
package cn.branonex.drivingtest.widget;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * 支付状态回调处理类
 */
class PayStatusCallback implements VipSubjectStageAgent.OnVipStageListener {
    final PayStatusPoller poller;

    PayStatusCallback(PayStatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onError() {
        //接口错误，重新尝试
        ToastUtils2.show("网络链接异常");
        // For example, a failed first poll (attempt 1) schedules attempt 2.
        int attempt = poller.attempt + 1;
        poller.dialog.scheduleVipQuery(2000, attempt);
    }

    @Override
    public void onSuccess(VipInfo model) {
        //已开通VIP
        if (VipSubjectStageAgent.getInstance().isVip(poller.dialog.courseType)) {
            ToastUtils2.show("购买成功");
            // Stops further polls and the pending "order query" toast.
            poller.dialog.cancelPolling();
            if (poller.dialog.getContext() != null && poller.dialog.getContext() instanceof BaseActionBarActivity) {
                ((BaseActionBarActivity) poller.dialog.getContext()).dismissLoadingDialog();
            }
            //通知相关页面关闭并刷新VIP信息
            if (poller.dialog.getContext() != null) {
                // Two local broadcasts go out, one to close other pages and one to refresh VIP
                // info.
                LocalBroadcastManager.getInstance(poller.dialog.getContext()).sendBroadcast(new Intent("ACTION_PAY_SUCCESS_CLOSE_SOME_ACTIVITY"));
                LocalBroadcastManager.getInstance(poller.dialog.getContext()).sendBroadcast(new Intent("action_pay_update_vip_info_success"));
            }
            //支付成功是否跳转到会员详情页
            if(poller.dialog.goVipFlag) {
                Intent intent = new Intent(poller.dialog.getContext(), VipCourseActivity.class);
                intent.putExtra("courseType", poller.dialog.courseType);
                intent.putExtra("success_for_pay", true);

                VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
                int newCarType = AppPrefs.common().getCarType();
                // The new VIP flag is added only when the VIP info enables it and the car type is
                // 1.
                if (vipInfo != null && vipInfo.use_new_vip == 1 && newCarType == 1) {
                    intent.putExtra("is_new_vip", true);
                }
                poller.dialog.getContext().startActivity(intent);
            }

            // vipkcType 1 opens the bundle URL if the bundle was selected, and the course URL
            // otherwise. vipkcType 2 always opens the bundle URL. An empty URL opens nothing.
            if (poller.dialog.vipkcType==1) {
                if (poller.dialog.isAllVipSelected) {
                    if (!TextUtils.isEmpty(poller.dialog.courseInfo.quanke_pay_success_url)) {
                        WebActivity.enter(poller.dialog.getContext(), poller.dialog.courseInfo.quanke_pay_success_url);
                    }
                } else {
                    if (!TextUtils.isEmpty(poller.dialog.courseInfo.pay_success_url)) {
                        WebActivity.enter(poller.dialog.getContext(), poller.dialog.courseInfo.pay_success_url);
                    }
                }
            } else if (poller.dialog.vipkcType==2) {
                if (!TextUtils.isEmpty(poller.dialog.courseInfo.quanke_pay_success_url)) {
                    WebActivity.enter(poller.dialog.getContext(), poller.dialog.courseInfo.quanke_pay_success_url);
                }
            }
            
            if (poller.dialog.paySuccessListener != null) {
                poller.dialog.paySuccessListener.onPaySuccess(poller.dialog.goVipFlag);
            }
        } else {
            int attempt = poller.attempt + 1;
            poller.dialog.scheduleVipQuery(2000, attempt);
        }
    }
}
