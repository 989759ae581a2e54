package cn.branonex.drivingtest.model.h5;

/** An answer's code and message, for answers that carry their data in fields of their own. */
public class ApiMessage {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
