package cn.branonex.drivingtest.model;

/** Answer of sending a mock exam to the city ranking: code 1 when taken, with the place it reached. */
public class RankResponse {
    private int code;
    private String msg;
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Data {
        public int rank;
    }
}
