package cn.branonex.drivingtest.utils.tips;

import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Customer service texts from the online config.
 */
public class TipsTextUtil {

    static final String KEY_SERVICE_PHONE = "kjz_service_phone";
    static final String KEY_HOLIDAY_TIP = "kjz_holiday_tip";

    /** The customer service number; "" while none is configured. */
    public static String getServicePhone() {
        String phone = ConfigManager.getInstance().getValue(KEY_SERVICE_PHONE);
        return phone == null ? "" : phone.trim();
    }

    /** The notice shown instead of calling on holidays; "" on other days. */
    public static String getHolidayTip() {
        String tip = ConfigManager.getInstance().getValue(KEY_HOLIDAY_TIP);
        return tip == null ? "" : tip;
    }
}
