package com.dratetia.support.clanswer.model;

/** The envelope of the contest's HTTP answers: {"code": 0 for success, "msg": ...}. */
public class BaseJsonHolder {
    private int code = -1;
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
