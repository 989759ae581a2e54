package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.apply.ClassInfo;

/** Answer of the class api: one class. */
public class ClassInfoResponse {
    private int code;
    private String msg;
    private ClassInfo data;

    public ClassInfo getData() {
        return data;
    }
}
