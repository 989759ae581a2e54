package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.apply.Comment;

/** Answer to a lesson's comment: code 1 and the comment kept, else a message. */
public class CommentResponse {
    private int code;
    private String msg;
    private Comment data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Comment getData() {
        return data;
    }
}
