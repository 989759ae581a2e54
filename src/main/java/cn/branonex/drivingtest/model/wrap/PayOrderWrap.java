package cn.branonex.drivingtest.model.wrap;

/** Answer of making the pay order of an apply order: the serial number the pay SDK pays. */
public class PayOrderWrap {
    private int code;
    private String msg;
    private PayOrderData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PayOrderData getData() {
        return data;
    }

    public static class PayOrderData {
        private String serial_number;

        public String getSerialNumber() {
            return serial_number;
        }
    }
}
