package com.dratetia.libraries.clinfo.model.base;

/** The news server's reply: a code, a message and the data of that call. */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
