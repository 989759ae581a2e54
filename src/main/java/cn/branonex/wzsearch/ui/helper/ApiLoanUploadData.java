package cn.branonex.wzsearch.ui.helper;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Upload of the device summary a loan page asks for (see LoanDataCollectHelper). Code 0 is
 * success.
 */
public interface ApiLoanUploadData {

    @FormUrlEncoded
    @POST("https://loan.example/device/upload")
    Call<BaseResponse> uploadDeviceInfo(@Field("data") String data);
}
