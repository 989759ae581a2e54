package cn.branonex.drivingtest.model.pay;

import com.google.gson.annotations.SerializedName;

import cn.branonex.drivingtest.model.h5.ApiResponse;

/** The answer of creating a pay order: the serial number handed to the pay SDK. */
public class PayOrderResponse extends ApiResponse<PayOrderResponse.PayOrderData> {

    public static class PayOrderData {
        @SerializedName("serial_number")
        private String serialNumber;

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
