package com.dratetia.module.usedcartrader.model;

/** The used-car server's envelope: code 1 is success, msg tells why otherwise. */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
}
