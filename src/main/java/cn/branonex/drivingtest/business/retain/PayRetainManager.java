package cn.branonex.drivingtest.business.retain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;

/**
 * Asks a user who is leaving the VIP pay page whether they really want to go. The question comes
 * at most once a day per course and never for a course that already has VIP; choosing to leave
 * presses back again, which then passes.
 */
public final class PayRetainManager {
    private static final String PREFS = "pay_retain";
    private static final String KEY_SHOWN_AT = "retain_shown_at_";

    private PayRetainManager() {
    }

    /**
     * Returns true when the back press is taken over by the retain question, false when the page
     * may close.
     */
    public static boolean interceptBack(int courseType) {
        Activity activity = JKApplication.instance() == null ? null : JKApplication.instance().getCustomActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (VipSubjectStageAgent.getInstance().hasVip(courseType)) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long shownAt = prefs.getLong(KEY_SHOWN_AT + courseType, 0);
        if (shownAt > 0 && DateUtils.isToday(shownAt)) {
            return false;
        }
        prefs.edit().putLong(KEY_SHOWN_AT + courseType, System.currentTimeMillis()).apply();
        JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("温馨提示",
                "VIP课程还没有开通，确定要离开吗？", "残忍离开", "继续开通",
                new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void negativeClick() {
                        if (!activity.isFinishing()) {
                            activity.onBackPressed();
                        }
                    }
                }));
        return true;
    }
}
