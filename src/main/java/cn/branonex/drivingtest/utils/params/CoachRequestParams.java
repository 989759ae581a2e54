package cn.branonex.drivingtest.utils.params;

import java.util.HashMap;

/** The form values of a coach consultation, carried between screens as JSON. */
public class CoachRequestParams {
    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
