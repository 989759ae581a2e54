package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.apply.Order;

/** Answer of the order api: code 1 and the order, or another code and its message. */
public class OrderWrap {
    private int code;
    private String msg;
    private Order data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public Order getData() {
        return data;
    }
}
