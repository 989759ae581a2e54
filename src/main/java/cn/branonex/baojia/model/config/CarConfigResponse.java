package cn.branonex.baojia.model.config;

import cn.branonex.baojia.model.BaseResponse;

import java.util.List;

/** The cars of a configuration page with their parameter values. */
public class CarConfigResponse extends BaseResponse {
    public List<CarConfigItem> data;

    public List<CarConfigItem> getData() {
        return data;
    }
}
