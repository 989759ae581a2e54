package cn.branonex.baojia.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.baojia.BaojiaConfig;

/**
 * Finds the user's city and makes it the module's city; the callback hears when locating is over,
 * found or not.
 */
public class CityLocator {

    public interface Callback {
        void onComplete();
    }

    private final Context context;

    public CityLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Once: stops at the first answer; otherwise keeps the location running. */
    public void locate(final boolean once, final Callback callback) {
        final LocationUtils locationUtils = new LocationUtils(context);
        locationUtils.startLocating((province, city, district) -> {
            if (!TextUtils.isEmpty(city) && CityUtils.getCityId(context, city) != null) {
                BaojiaConfig.cityId = CityUtils.getCityId(context, city);
            }
            if (once) {
                locationUtils.stopLocating();
            }
            callback.onComplete();
        });
    }
}
