package com.dratetia.libraries.clcommunity.model;

/** The community server's answer without data: code 1 means done, else msg says why not. */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
