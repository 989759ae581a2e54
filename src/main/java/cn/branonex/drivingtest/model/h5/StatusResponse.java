package cn.branonex.drivingtest.model.h5;

/** An answer that carries only its code and message. */
public class StatusResponse extends ApiResponse<Object> {
}
