package cn.branonex.drivingtest.model.wrap;

import java.util.ArrayList;
import java.util.HashMap;

import cn.branonex.drivingtest.model.apply.CityInfo;

/** The sign-up cities: grouped by initial letter, and the hot ones. */
public class CityListResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private HashMap<String, ArrayList<CityInfo>> list;
        private ArrayList<CityInfo> hot;

        public HashMap<String, ArrayList<CityInfo>> getList() {
            return list;
        }

        public ArrayList<CityInfo> getHot() {
            return hot;
        }
    }
}
