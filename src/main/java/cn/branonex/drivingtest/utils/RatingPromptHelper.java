package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.app.AlertDialog;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;

/**
 * Asks the user for an app store rating at good moments. Rating or choosing "不再提醒" stops
 * further prompts ({@link PrefKeys#RATING_PROMPT_DISABLED}).
 */
public class RatingPromptHelper {

    /** Right answers in a row between two prompts during order practice. */
    static final int PROMPT_INTERVAL = 30;

    public static int getPromptInterval() {
        return PROMPT_INTERVAL;
    }

    static boolean isDisabled() {
        return AppPrefs.commonPrefs().getBoolean(PrefKeys.RATING_PROMPT_DISABLED, false);
    }

    /** Shows the prompt unless prompts are disabled or the screen is closing; returns whether it showed. */
    public static boolean showPrompt(final Activity activity) {
        if (activity == null || activity.isFinishing() || isDisabled()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("给我们打个分吧")
                .setMessage("练得不错！如果觉得好用，请到应用市场给我们一个好评，鼓励我们做得更好。")
                .setPositiveButton("去评价", (d, w) -> {
                    disable();
                    PhoneUtils.openAppMarket(activity);
                })
                .setNeutralButton("不再提醒", (d, w) -> disable())
                .setNegativeButton("下次再说", null)
                .show();
        return true;
    }

    private static void disable() {
        AppPrefs.commonPrefs().putBoolean(PrefKeys.RATING_PROMPT_DISABLED, true);
    }
}
