package cn.branonex.drivingtest.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.config.OnlineConfig;

import cn.branonex.drivingtest.ui.WebActivity;

/**
 * Chooses where VIP is bought. When the online configuration names a pay page
 * ("vip_pay_entrance_url"), that page opens instead of the app's pay dialog.
 */
public final class VipPayEntranceManager {
    static final String CONFIG_KEY = "vip_pay_entrance_url";

    private VipPayEntranceManager() {
    }

    /** Opens the configured pay page and returns true, or returns false to let the dialog open. */
    public static boolean intercept(Activity activity, int courseType, String sourceType, String vipType) {
        String url = OnlineConfig.getInstance().getString(CONFIG_KEY);
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("course", String.valueOf(courseType));
        if (!TextUtils.isEmpty(sourceType)) {
            builder.appendQueryParameter("source", sourceType);
        }
        if (!TextUtils.isEmpty(vipType)) {
            builder.appendQueryParameter("vip_type", vipType);
        }
        WebActivity.enter(activity, builder.build().toString());
        return true;
    }
}
