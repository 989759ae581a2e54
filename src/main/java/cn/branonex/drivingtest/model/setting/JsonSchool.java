package cn.branonex.drivingtest.model.setting;

import cn.branonex.drivingtest.model.apply.School;

/** Answer of the school detail api. */
public class JsonSchool {
    private School data;

    public School getData() {
        return data;
    }
}
