package com.dratetia.libraries.clcommunity.model;

/** The community server's answer: code 1 means done, else msg says why not; data is what was asked for. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    private T data;

    public T getData() {
        return data;
    }
}
