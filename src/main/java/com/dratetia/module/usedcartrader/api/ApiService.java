package com.dratetia.module.usedcartrader.api;

import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.CarSeries;
import com.dratetia.module.usedcartrader.model.ConditionData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

/** The used-car server. */
public interface ApiService {
    String HOST = "https://usedcar.example/";

    /** The further conditions of the used-car list. */
    @GET(HOST + "condition/more")
    Call<ApiResponse<ConditionData>> getMoreConditions();

    /** The series of a brand that have used cars on sale. */
    @GET(HOST + "car/series")
    Call<ApiResponse<List<CarSeries>>> getCarSeries(@Query("brand_id") String brandId, @Query("type") String type);
}
