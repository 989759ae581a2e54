package com.dratetia.module.usedcartrader.api;

import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.MerchantData;

import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The car owners' server: a merchant's shop. Its answers carry code 0 on success. */
@HOST(releaseUrl = "https://chezhu.example/")
public interface ApiCheZhuCn {
    /** The merchant and a page of its cars: from {@code pos} (none for the first page), {@code limit} a page. */
    @GET("merchant/cars")
    Call<ApiResponse<MerchantData>> getMerchantCars(@Query("id") String id, @Query("pos") Integer pos,
                                                    @Query("limit") int limit, @Query("refresh_time") long refreshTime);
}
