package cn.branonex.drivingtest.model.forum;

import java.util.Map;

/** Answer of the article id lookup for a post: code 1 and the ids by key. */
public class InfoTidResponse {
    private int code;
    private String msg;
    private Map<String, Object> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
