package cn.branonex.drivingtest.model.dratetia;

/** Answer of the user info api: code 1 on success. */
public class UserInfoResponse {
    private int code;
    private String msg;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }
}
