package cn.branonex.drivingtest.model.wrap;

import com.google.gson.annotations.SerializedName;

/** Answer of the order-upgrade request: the envelope with the upgraded order as data. */
public class ApiResponse {
    private int code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private UpgradeOrder data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public UpgradeOrder getData() {
        return data;
    }

    /** The upgraded order; pay_status 1 means the price difference still has to be paid. */
    public static class UpgradeOrder implements java.io.Serializable {
        private int pay_status;

        public int getPayStatus() {
            return pay_status;
        }
    }
}
