package cn.branonex.drivingtest.model.vip;

import com.google.gson.annotations.SerializedName;

/** Answer of creating a VIP order: the order's serial number to pay. */
public class JsonVipOrder {
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private Data data;

    public String getMessage() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String serial_number;

        public String getSerial_number() {
            return serial_number;
        }
    }
}
