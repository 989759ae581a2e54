package cn.branonex.baojia.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.baojia.model.CarRecommendResponse;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Callback;

/** The series lists of the older car screens, answered on the main thread. */
public final class CarApi2 {
    private CarApi2() {
    }

    /** One page of the series recommended for a price, brand, level, gearbox and seats (-1: any brand). */
    public static void getRecommendCars(Context context, String price, int brand, int level, int gearbox, int seats,
            int page, int size, Callback<CarRecommendResponse> callback) {
        Map<String, Integer> filter = new HashMap<>();
        filter.put("b", brand);
        filter.put("l", level);
        filter.put("g", gearbox);
        filter.put("s", seats);
        ApiServiceFactory.create(ApiService.class).getRecommendCars(price, filter, page, size).enqueue(callback);
    }
}
