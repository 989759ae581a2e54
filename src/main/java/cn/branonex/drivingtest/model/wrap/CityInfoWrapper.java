package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.apply.CoachActivity;

/** A city's sign-up settings as loaded for the sparring page. */
public class CityInfoWrapper {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public CoachActivity coach_pl_activity;
    }
}
