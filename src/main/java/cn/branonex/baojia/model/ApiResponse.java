package cn.branonex.baojia.model;

/** An answer whose data is one object of the given type. */
public class ApiResponse<T> extends BaseResponse {
    public T data;

    public T getData() {
        return data;
    }
}
