package cn.branonex.baojia.model.config;

import java.util.List;

/**
 * A group of parameters ("Basic", "Body", ...) or, inside a group, one parameter: its id (the key of
 * the cars' values), code (e.g. "BodyColor") and name.
 */
public class ParamGroup {
    public String id;
    public String code;
    public String name;
    public String unit;
    public List<ParamGroup> params;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public List<ParamGroup> getParams() {
        return params;
    }

    public void setParams(List<ParamGroup> params) {
        this.params = params;
    }
}
