package cn.branonex.baojia.api;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.CarIntoMarketConditionModel;
import cn.branonex.baojia.model.CarIntoMarketGroupModel;
import cn.branonex.baojia.model.CarPraiseResponse;
import cn.branonex.baojia.model.ConditionData;
import cn.branonex.baojia.model.EvCarConditionModel;
import cn.branonex.baojia.model.EvCarSeriesGroupModel;
import cn.branonex.baojia.model.FilterCondition;
import cn.branonex.baojia.model.FilterData;
import cn.branonex.baojia.model.QuestionData;
import cn.branonex.baojia.model.ProtocolInfo;
import cn.branonex.baojia.model.ToolsBoxResponse;

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider;

import com.dratetia.support.cldata.HOST;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The car-price server as the module's {@code CLData} callers reach it. */
@HOST(releaseUrl = ApiService.HOST)
public interface ApiBaojia {
    @GET("tools/box")
    Call<ToolsBoxResponse> getToolsBox(@Query("cartypeid") String carTypeId, @Query("citycode") String cityCode);

    @GET("praise/switch")
    Call<CarPraiseResponse> getCarPraise();

    /** The consent text shown before an inquiry is sent from a phone number not agreed yet. */
    @GET("inquiry/privacy")
    Call<ApiResponse<ProtocolInfo>> getPrivacyAgreement();

    /** The car filter's conditions. */
    @GET("filter/condition")
    Call<ConditionData> getCarCondition();

    /** Its further conditions (the more-conditions page). */
    @GET("filter/more")
    Call<ApiResponse<List<FilterCondition>>> getFilterMoreCondition();

    /** A page of the series meeting the conditions, each by its field. */
    @GET("filter/list")
    Call<ApiResponse<FilterData>> getCarFilter(@QueryMap Map<String, String> params);

    /** How many car styles meet the conditions. */
    @GET("filter/count")
    Call<ApiResponse<EvCarConditionModel>> getResultNumber(@QueryMap Map<String, String> params);

    /** The new-energy filter's conditions and the count of all its car styles. */
    @GET("ev/condition")
    Call<ApiResponse<EvCarConditionModel>> conditionInfo();

    /** The new-energy series in groups. */
    @GET("ev/series")
    Call<ApiResponse<List<EvCarSeriesGroupModel>>> seriesList();

    /** How many new-energy car styles meet the conditions. */
    @GET("ev/count")
    Call<ApiResponse<EvCarConditionModel>> conditionsByParams(@QueryMap Map<String, String> params);

    /** The new-energy series meeting the conditions. */
    @GET("ev/result")
    Call<ApiResponse<List<EvFilterItemViewProvider.EvFilterItem>>> getEvFilterResult(@QueryMap Map<String, String> params);

    /** The months of the new-car list. */
    @GET("newcar/dates")
    Call<ApiResponse<List<CarIntoMarketConditionModel>>> newCarDates();

    /** The new cars of a month, by day. */
    @GET("newcar/list")
    Call<ApiResponse<List<CarIntoMarketGroupModel>>> newCarList(@Query("date") String date);

    /** The questions asked after an inquiry (the add-tag page). */
    @GET("inquiry/extra/questions")
    Call<ApiResponse2<QuestionData>> getExtraTagQuestions();

    /** The picked tags, each by its question's field. */
    @FormUrlEncoded
    @POST("inquiry/extra/submit")
    Call<BaseResponse> submitExtraTags(@FieldMap Map<String, String> tags);
}
