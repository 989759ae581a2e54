package com.dratetia.libraries.clinfo.model.reply;

/** The forum server's answer to an action on a reply: a code (1 done) and its message. */
public class CommentResponse {
    public int code;
    public String msg;

    public String getMsg() {
        return msg;
    }
}
