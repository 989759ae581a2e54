package cn.branonex.baojia.api;

import android.content.Context;

import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Callback;

/** The car lists of the older car screens, answered on the main thread. */
public final class CarApi {
    private CarApi() {
    }

    /** The cars of a series, of every model year. */
    public static void getSubCarList(Context context, String serialId, Callback<JsonCarInfoList> callback) {
        ApiServiceFactory.create(ApiService.class).getSeriesCars(serialId).enqueue(callback);
    }
}
