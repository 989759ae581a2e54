package cn.branonex.baojia.api;

import java.util.Map;

import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.subsidy.CityListData;
import cn.branonex.baojia.model.subsidy.JsonHotCityData;
import cn.branonex.baojia.model.subsidy.SubsidyData;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The car-price server's subsidy requests and the subsidy city list. */
public interface Api {

    /** Whether the user is told of new subsidies. */
    @GET(ApiService.HOST + "subsidy/notice_stat")
    Call<BaseResponse> getSubsidyNoticeStat();

    @GET(ApiService.HOST + "subsidy/notice_stat/set")
    Call<BaseResponse> setSubsidyNoticeStat(@Query("stat") String stat);

    /** The subsidies of a car style in the app's city (the app's details go along). */
    @GET(ApiService.HOST + "subsidy/detail")
    Call<ApiResponse2<SubsidyData>> getSubsidyDetail(@QueryMap Map<String, String> appInfo,
                                                     @Query("car_style_id") String carStyleId);

    @GET(ApiService.HOST + "subsidy/city/hot")
    Call<ApiResponse2<JsonHotCityData>> getHotCityList();

    /** The cities changed since the given time (all of them without one). */
    @GET(ApiService.HOST + "subsidy/city/list")
    Call<ApiResponse2<CityListData>> getCityList(@Query("uptime") String uptime);
}
