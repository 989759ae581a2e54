package cn.branonex.baojia.model;

/** A car's detail. */
public class CarResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public Car car;
    }
}
