/*
 * A Runnable that scheduleVipQuery posts. Each run logs its attempt number and requests VIP info,
 * passing itself to a PayStatusCallback that reads the attempt and view back.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.manager.VipSubjectStageAgent;

/**
 * 支付状态轮询查询类
 */
class PayStatusPoller implements Runnable {
    final int attempt;
    final PayDialogView dialog;

    PayStatusPoller(PayDialogView dialog, int attempt) {
        this.dialog = dialog;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        DebugEventRecorder.INSTANCE.add(new DebugEvent("getVipUserInfo", "查询" + attempt + "次", System.currentTimeMillis()));
        VipSubjectStageAgent.getInstance().requestVipInfo(new PayStatusCallback(this));
    }
}
