package cn.branonex.drivingtest.ui;

import android.view.View;

/** "取消" on the exam guide: asks whether to give up the exam; the answer goes to GuideDialogListener. */
public class GuideCancelClickListener implements View.OnClickListener {
    private final ExamGuideActivity activity;

    public GuideCancelClickListener(ExamGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.setMessage("确定放弃本次考试吗？");
        activity.confirmDialog.setPositiveText("放弃");
        activity.confirmDialog.setNegativeText("再想想");
        activity.confirmDialog.show();
    }
}
