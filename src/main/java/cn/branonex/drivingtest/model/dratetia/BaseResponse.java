package cn.branonex.drivingtest.model.dratetia;

/** Answer of the user and forum apis that carry no data: a code (success is 1 or 0, by api) and a message. */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }
}
