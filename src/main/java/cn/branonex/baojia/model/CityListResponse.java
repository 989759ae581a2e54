package cn.branonex.baojia.model;

import java.util.List;

/** The provinces, or a province's cities. */
public class CityListResponse extends BaseResponse {
    public List<CityInfo3> data;
}
