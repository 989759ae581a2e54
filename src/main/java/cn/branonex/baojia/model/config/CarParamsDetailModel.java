package cn.branonex.baojia.model.config;

/** One parameter of a car: the parameter's id and its value (e.g. "4655" for the length). */
public class CarParamsDetailModel {
    public String param_id;
    public String param_val;

    public String getParam_id() {
        return param_id;
    }

    public String getParam_val() {
        return param_val;
    }
}
