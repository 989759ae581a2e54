package cn.branonex.drivingtest.model;

/** Answer of the requirement api's actions: a code (0 done, 1 not open yet, else failed) and a message. */
public class BaseResultWapper {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
