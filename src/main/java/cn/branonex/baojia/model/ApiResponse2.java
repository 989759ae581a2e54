package cn.branonex.baojia.model;

/** An answer whose data is one object of the given type. */
public class ApiResponse2<T> extends ApiResponse<T> {
}
