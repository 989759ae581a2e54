package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.appointment.Coach;

/** Answer of the coach api: one coach. */
public class CoachDetailResponse {
    private int code;
    private Coach data;

    public Coach getData() {
        return data;
    }
}
