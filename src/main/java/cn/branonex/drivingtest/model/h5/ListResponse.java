package cn.branonex.drivingtest.model.h5;

import java.util.ArrayList;

/** An {@link ApiResponse} whose data is a JSON array. */
public class ListResponse<T> extends ApiResponse<ArrayList<T>> {
}
