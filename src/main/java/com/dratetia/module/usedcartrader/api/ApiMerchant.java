package com.dratetia.module.usedcartrader.api;

import com.dratetia.module.usedcartrader.model.ApiResponse;

import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The used-car server's merchant services. */
@HOST(releaseUrl = ApiService.HOST)
public interface ApiMerchant {

    /** The number to call the merchant on; none, with a message, when the merchant takes no calls. */
    @GET("merchant/phone")
    Call<ApiResponse<String>> getPhoneNumber(@Query("id") String id);
}
