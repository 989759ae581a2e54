package cn.branonex.baojia.model;

/** Whether the car-praise entry is switched on. */
public class CarPraiseResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int switchStatue;
    }
}
