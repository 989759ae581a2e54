package com.dratetia.module.usedcartrader.api;

import com.dratetia.module.usedcartrader.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.ConditionData;

import retrofit2.Call;
import retrofit2.http.GET;

/** The used-car server. */
public interface ApiService {
    String HOST = "https://usedcar.example/";

    /** The further conditions of the used-car list. */
    @GET(HOST + "condition/more")
    Call<ApiResponse<ConditionData>> getMoreConditions();
}
