package cn.branonex.drivingtest.api.service;

import cn.branonex.drivingtest.model.h5.ApiMessage;
import cn.branonex.wzsearch.model.FacePlusPlusBankCardModel;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The identity checks of a web task ({@code tid}): bank card, identity card and liveness; code 0 is success. */
public interface FacePlusPlusService {

    @Multipart
    @POST("https://api.example/face/bank_card/recognize")
    Call<FacePlusPlusBankCardModel> recognizeBankCard(@Query("tid") String tid, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("https://api.example/face/bank_card/verify")
    Call<ApiMessage> verifyBankNumber(@Field("tid") String tid, @Field("number") String number);

    @Multipart
    @POST("https://api.example/face/id_card")
    Call<ApiMessage> uploadIdCard(@Query("tid") String tid, @Query("side") String side, @Part MultipartBody.Part image);

    @Multipart
    @POST("https://api.example/face/liveness")
    Call<ApiMessage> verifyLiveness(@Query("tid") String tid, @Query("idcard_tid") String idCardTid,
            @Query("delta") String delta, @Part MultipartBody.Part image);
}
