package com.dratetia.libraries.clcommunity.model.base;

/** The server's answer to a topic move: code 1 when it moved. */
public class MoveTopicResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
