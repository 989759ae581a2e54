package cn.branonex.drivingtest.api;

import cn.branonex.drivingtest.model.CityAreaModel;

/** Requests of the learning screens to the app's server. */
public class DrivingTestApi {

    /** Uploads a subject's practice score of the device for the area ranking of the given range. */
    public static ApiCall<CityAreaModel> uploadScore(int type, int subject, int score, String deviceId, String range,
                                                     ApiCall.Callback<CityAreaModel> callback) {
        ApiCall<CityAreaModel> call = new ApiCall<>(ApiClient.getInstance().uploadScore(type, subject, score, deviceId, range));
        call.enqueue(callback);
        return call;
    }
}
