package cn.branonex.baojia.model;

import java.util.ArrayList;
import java.util.List;

/** The brand list (with its version), or a page of loan products in {@link #data}. */
public class CarListResponse extends BaseResponse {
    public int versionCode;
    public ArrayList<CarBrand> brandList;
    public Data data;

    public ArrayList<CarBrand> getData() {
        return brandList;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public static class Data {
        public List<CarListItem> list;
    }
}
