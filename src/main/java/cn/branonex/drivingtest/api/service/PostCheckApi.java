package cn.branonex.drivingtest.api.service;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts a web page's check data to the address the page names and returns the answer as text
 * (created through ApiServiceFactory, which routes the address to the stand-in server when set).
 */
public interface PostCheckApi {

    @POST
    Call<String> postCheck(@Url String url, @Body RequestBody body);

    @POST
    Call<String> post(@Url String url, @Body RequestBody body);
}
