package cn.branonex.drivingtest.api.service;

import java.util.Map;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.CaptchaResponse;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import com.dratetia.support.cldata.HOST;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Account service: sign-in by SMS code and sign-out (created through ApiServiceFactory). */
@HOST(releaseUrl = "https://api.example/")
public interface AccountService {

    /** Sends an SMS (or voice, voice = 1) code to the phone, with the captcha answers if any. */
    @FormUrlEncoded
    @POST("https://api.example/account/captcha")
    Call<CaptchaResponse> requestCaptcha(@Field("phone") String phone, @Field("verify_code") String verifyCode,
                                         @Field("image_code") String imageCode, @Field("api_ticket") String apiTicket,
                                         @Field("voice") int voice);

    /**
     * Sends an SMS (voice = 0) or voice (1) code for the given use ("captcha": signing in), with
     * the picture check's ticket, scenario and random string when one was passed.
     */
    @FormUrlEncoded
    @POST("https://api.example/account/captcha")
    Call<CaptchaResponse> sendCaptcha(@Field("phone") String phone, @Field("voice") int voice,
                                      @Field("type") String type, @Field("tc_ticket") String ticket,
                                      @Field("scenario") String scenario, @Field("tc_randstr") String randstr);

    /** Signs in with the phone and the code sent to it. */
    @FormUrlEncoded
    @POST("https://api.example/account/login_by_captcha")
    Call<LoginResponse> loginByCaptcha(@FieldMap Map<String, Object> params);

    @POST("https://api.example/account/logout")
    Call<BaseResponse> logout();

    /** Asks the server to delete the signed-in account; code 1 means it is done. */
    @POST("https://api.example/account/cancel")
    Call<BaseResponse> cancelAccount();
}
