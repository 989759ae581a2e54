package cn.branonex.baojia.utils;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.SerialIntroResponse;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Callback;

/** Loads a series' introduction (its names and cars) in the current city. */
public final class SeriesInfoUtils {
    private SeriesInfoUtils() {
    }

    public static void loadSeriesInfo(String seriesId, Callback<SerialIntroResponse> callback) {
        ApiServiceFactory.create(ApiService.class)
                .getSerialIntro(seriesId, AppConfig.currentCity.getCityId(), "0", null)
                .enqueue(callback);
    }
}
