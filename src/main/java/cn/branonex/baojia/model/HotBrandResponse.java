package cn.branonex.baojia.model;

import java.util.List;

/** The brands most asked about in a city. */
public class HotBrandResponse extends BaseResponse {
    public List<CarBrand> data;

    public List<CarBrand> getData() {
        return data;
    }
}
