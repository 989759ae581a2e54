package cn.branonex.baojia.model.config;

import cn.branonex.baojia.model.BaseResponse;

import java.util.List;

/** The parameter groups of the configuration page. */
public class ParamGroupResponse extends BaseResponse {
    public List<ParamGroup> data;

    public List<ParamGroup> getData() {
        return data;
    }
}
