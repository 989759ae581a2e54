package cn.branonex.baojia.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.CarRecommendResponse;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;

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

    /** One page of the dealers selling a car in a city; param carries the session's extra query. */
    public static void getDealerList(String carId, String cityId, int page, int size, String param,
            Callback<ApiResponse<List<YiCheDealerList>>> callback) {
        ApiServiceFactory.create(ApiService.class).getDealerList(carId, cityId, page, size, param).enqueue(callback);
    }

    /** The pictures of a series in one group (null: every group). */
    public static void getSerialImages(String serialId, String group, Callback<ApiResponse<List<ImgGroupModel>>> callback) {
        ApiClient.getSerialImages(serialId, group, callback);
    }
}
