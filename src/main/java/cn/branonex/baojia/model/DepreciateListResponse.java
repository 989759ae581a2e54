package cn.branonex.baojia.model;

import java.util.List;

/** A page of price cuts. */
public class DepreciateListResponse extends BaseResponse {
    public List<CarDepreciateModel> data;

    public List<CarDepreciateModel> getData() {
        return data;
    }
}
