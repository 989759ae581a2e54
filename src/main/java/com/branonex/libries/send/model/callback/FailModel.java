package com.branonex.libries.send.model.callback;

/** Why a post or reply was not sent: the server's code and message (code -1: no answer). */
public class FailModel {
    public final int code;
    public final String msg;

    public FailModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
