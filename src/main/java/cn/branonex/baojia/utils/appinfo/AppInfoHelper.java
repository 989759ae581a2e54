package cn.branonex.baojia.utils.appinfo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.model.CityInfo2;

/** The host app's details the module's requests carry, and its current city. */
public final class AppInfoHelper {

    private AppInfoHelper() {
    }

    public static String getCityName(Context context) {
        String name = CityInfo2.current().getCityName();
        return name == null ? "" : name;
    }

    public static Map<String, String> getAppInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("app", String.valueOf(AppConfig.getFrom()));
        info.put("cityid", String.valueOf(AppConfig.cityId));
        info.put("citycode", String.valueOf(AppConfig.cityCode));
        return info;
    }
}
