package cn.branonex.drivingtest.model.h5;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the backend's JSON answers: {"code":..,"msg":..,"data":..}. Which code means
 * success depends on the endpoint (most use 1, some 0), so callers test getCode() themselves.
 */
public class ApiResponse<T> {
    private int code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
