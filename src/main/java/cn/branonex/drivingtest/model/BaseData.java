package cn.branonex.drivingtest.model;

/** Answer of the school api's actions that return no data: a code (0 is success) and a message. */
public class BaseData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
