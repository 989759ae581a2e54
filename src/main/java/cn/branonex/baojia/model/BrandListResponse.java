package cn.branonex.baojia.model;

import java.util.List;

/** The brands that have price cuts. */
public class BrandListResponse extends BaseResponse {
    public BrandList data;

    public BrandList getData() {
        return data;
    }

    public static class BrandList {
        public List<BrandItem> list;

        public List<BrandItem> getList() {
            return list;
        }
    }

    public static class BrandItem {
        public String id;
        public String name;
        public String tip;
    }
}
