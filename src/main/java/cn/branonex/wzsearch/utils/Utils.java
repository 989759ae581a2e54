package cn.branonex.wzsearch.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Community switches read from the online config.
 */
public class Utils {

    static final String KEY_SHOW_VIDEO = "show_video";
    static final String KEY_SKIP_TO_VIP_PAY = "skip_to_vip_pay_list";
    static final String KEY_VIP_PAY_COUNT = "vip_pay_count_";

    /** Whether videos are shown in community lists; on unless the config sets "show_video" to "0". */
    public static boolean getVideoVisibly() {
        return !"0".equals(config(KEY_SHOW_VIDEO));
    }

    /** Same as {@link #getVideoVisibly()}. */
    public static boolean getIsShowVideoVisibly() {
        return getVideoVisibly();
    }

    /** While videos are hidden, drops the topics that carry a short or long video (in place). */
    public static void removeForumVideoModel(List<ForumTopicModel> topics) {
        if (topics == null || getVideoVisibly()) {
            return;
        }
        Iterator<ForumTopicModel> it = topics.iterator();
        while (it.hasNext()) {
            ForumTopicModel t = it.next();
            if (t != null && ((t.getShort_video() != null && !t.getShort_video().isEmpty())
                    || (t.getLong_video() != null && !t.getLong_video().isEmpty()))) {
                it.remove();
            }
        }
    }

    /**
     * Limits of the "not paid yet" VIP offer: 1 = visits of the VIP page before it is offered
     * (default 3), 2 = times it is offered on that page (default 1), 3 = times the offer dialog is
     * shown elsewhere (default 1). The config value "vip_pay_count_&lt;n&gt;" replaces a default.
     */
    public static int getVipPayCount(int which) {
        int def = which == 1 ? 3 : 1;
        String value = config(KEY_VIP_PAY_COUNT + which);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The purchase sources (comma separated) that go straight to the VIP payment; "" for none. */
    public static String getSkipToVipPayList() {
        String value = config(KEY_SKIP_TO_VIP_PAY);
        return value == null ? "" : value;
    }

    private static String config(String key) {
        return ConfigManager.getInstance().getValue(JKApplication.instance(), key);
    }
}
