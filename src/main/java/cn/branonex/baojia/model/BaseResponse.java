package cn.branonex.baojia.model;

/** The envelope of every car-price answer: code 1 is success, msg tells why otherwise. */
public class BaseResponse {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
