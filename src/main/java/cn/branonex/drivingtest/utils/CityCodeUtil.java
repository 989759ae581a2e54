package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingtest.config.AppPrefs;

/** The code of the city the device was last located in. */
public class CityCodeUtil {

    /** The located city's telephone code as a number (e.g. 10 for "010"); 0 before any location. */
    public static int getCityCode(Context context) {
        String code = AppPrefs.getInstance().getCityCode();
        if (TextUtils.isEmpty(code) || !code.matches("\\d{1,9}")) {
            return 0;
        }
        return Integer.parseInt(code);
    }
}
