package cn.branonex.baojia.utils;

import android.content.Context;

import com.dratetia.support.config.OnlineConfig;

/** Whether leaving an inquiry offers to follow the car (online switch "baojia_collection", on unless "0"). */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEnabled(Context context) {
        return !"0".equals(OnlineConfig.getInstance().getString("baojia_collection"));
    }
}
