package cn.branonex.baojia.model;

import java.util.List;

/** A page of loan products. */
public class ProductListResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public List<CarListItem> list;
    }
}
