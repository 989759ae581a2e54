package cn.branonex.drivingtest.api;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import retrofit2.Call;
import retrofit2.Response;

/** A request to the app's server whose answer comes as an {@link ApiResponse}. */
public class ApiCall<T> {

    /** Told the answer of the request, or why there is none. */
    public interface Callback<T> {
        void onFailure(ApiCall<T> call, Throwable error);

        void onResponse(ApiCall<T> call, ApiResponse<T> response);
    }

    private final Call<ApiResponse<T>> call;

    ApiCall(Call<ApiResponse<T>> call) {
        this.call = call;
    }

    /** Sends the request; the callback runs on the main thread. */
    void enqueue(final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> c, Response<ApiResponse<T>> response) {
                if (response.body() != null) {
                    callback.onResponse(ApiCall.this, response.body());
                } else {
                    callback.onFailure(ApiCall.this, new IllegalStateException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> c, Throwable t) {
                callback.onFailure(ApiCall.this, t);
            }
        });
    }
}
