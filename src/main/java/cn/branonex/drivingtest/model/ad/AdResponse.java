package cn.branonex.drivingtest.model.ad;

import java.util.Map;

/** Answer of the ad api: code 0 on success, data maps each requested slot id to its ad. */
public class AdResponse {
    private int code;
    private Map<String, AdItem> data;

    public int getCode() {
        return code;
    }

    public Map<String, AdItem> getData() {
        return data;
    }
}
