package cn.branonex.baojia.model;

import java.util.List;

/** The tags of series. */
public class TagListResponse extends BaseResponse {
    public List<CarTagModel> data;
}
