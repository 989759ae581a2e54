package cn.branonex.drivingtest.model.forum;

import cn.branonex.drivingtest.model.Information;

/** Answer of the article detail api: code 1 and the article. */
public class InfoDetailResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Information info;

        public Information getInfo() {
            return info;
        }
    }
}
