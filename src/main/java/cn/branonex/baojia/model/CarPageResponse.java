package cn.branonex.baojia.model;

import java.util.List;

/** A page of a tag's series. */
public class CarPageResponse extends BaseResponse {
    public List<CarSeries> data;
}
