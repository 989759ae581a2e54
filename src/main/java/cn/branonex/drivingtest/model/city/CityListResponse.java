package cn.branonex.drivingtest.model.city;

import java.util.List;

/** The question-bank city list as the server sends it: data.list holds the provinces. */
public class CityListResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<City> list;

        public List<City> getList() {
            return list;
        }
    }
}
