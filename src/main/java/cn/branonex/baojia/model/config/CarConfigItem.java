package cn.branonex.baojia.model.config;

import cn.branonex.baojia.model.Car;

import java.util.List;

/** A car with its parameter values. */
public class CarConfigItem extends Car {
    public List<CarParamsDetailModel> params;

    public List<CarParamsDetailModel> getParams() {
        return params;
    }
}
