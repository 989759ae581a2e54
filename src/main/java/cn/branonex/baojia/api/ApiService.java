package cn.branonex.baojia.api;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.AskFloorData;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.model.CaptchaData;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.CarPageResponse;
import cn.branonex.baojia.model.CarPicListResult;
import cn.branonex.baojia.model.CarColorModel;
import cn.branonex.baojia.model.PicMainData;
import cn.branonex.baojia.model.CarRecommendResponse;
import cn.branonex.baojia.model.CarResponse;
import cn.branonex.baojia.model.CityListResponse;
import cn.branonex.baojia.model.CompeteCarResponse;
import cn.branonex.baojia.model.DepreciateListResponse;
import cn.branonex.baojia.model.DepreciateResponse;
import cn.branonex.baojia.model.HomeDataResponse;
import cn.branonex.baojia.model.HotBrandResponse;
import cn.branonex.baojia.model.LinkItem;
import cn.branonex.baojia.model.LoanApplyResponse;
import cn.branonex.baojia.model.LoanInfoResponse;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.model.ProtocolInfo;
import cn.branonex.baojia.model.SearchCarTypeModel;
import cn.branonex.baojia.model.SerialIntroResponse;
import cn.branonex.baojia.model.SeriesGroupResponse;
import cn.branonex.baojia.model.RankData;
import cn.branonex.baojia.model.SubmitOrderResult;
import cn.branonex.baojia.model.TagListResponse;
import cn.branonex.baojia.model.config.CarConfigResponse;
import cn.branonex.baojia.model.config.ParamGroupResponse;

import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The car-price server: brands, series, cars, prices, dealers, pictures, inquiries and loans. */
public interface ApiService {
    String HOST = "https://baojia.example/";

    @GET(HOST + "brand/list")
    Call<CarListResponse> getCarBrandList();

    @GET(HOST + "brand/list")
    Call<BrandListResponse> getBrandList();

    @GET(HOST + "brand/hot")
    Call<HotBrandResponse> getHotBrands(@Query("limit") int limit, @Query("cityid") String cityId);

    @GET(HOST + "series/by_brand")
    Call<SeriesGroupResponse> getSeriesByBrand(@Query("brandid") long brandId);

    @GET(HOST + "series/by_brand")
    Call<SeriesGroupResponse> getSeriesList(@Query("brandid") long brandId);

    @GET(HOST + "series/cars")
    Call<JsonCarInfoList> getSeriesCars(@Query("serialid") String seriesId);

    @GET(HOST + "home/data")
    Call<HomeDataResponse> getHomeData(@Query("areaid") String areaId, @Query("citycode") String cityCode);

    @GET(HOST + "series/intro")
    Call<SerialIntroResponse> getSerialIntro(@Query("serialid") String seriesId, @Query("cityid") String cityId,
            @Query("type") String type, @Query("from") String from);

    @GET(HOST + "series/compete")
    Call<CompeteCarResponse> getCompeteCars(@Query("serialid") String seriesId);

    @GET(HOST + "series/search")
    Call<SearchCarTypeModel> searchCarType(@Query("keyword") String keyword, @Query("cityid") String cityId);

    @GET(HOST + "series/recommend")
    Call<CarRecommendResponse> getRecommendCars(@Query("p") String price, @QueryMap Map<String, Integer> filter,
            @Query("page") int page, @Query("size") int size);

    @GET(HOST + "tag/list")
    Call<TagListResponse> getCarTags();

    @GET(HOST + "tag/cars")
    Call<CarPageResponse> getTagCars(@Query("page") int page, @Query("tagid") String tagId);

    @GET(HOST + "car/detail")
    Call<CarResponse> getCarDetail(@Query("carid") String carId, @Query("cityid") String cityId);

    @GET(HOST + "car/config")
    Call<CarConfigResponse> getCarConfig(@Query("carids") String carIds, @Query("serialid") String seriesId);

    @GET(HOST + "car/param_groups")
    Call<ParamGroupResponse> getParamGroups();

    @GET(HOST + "calculator/insurance")
    Call<JSONObject> getInsuranceConfig();

    @GET(HOST + "city/list")
    Call<CityListResponse> getCityList(@Query("pid") String parentId);

    @GET(HOST + "depreciate/main")
    Call<DepreciateResponse> getDepreciateMain();

    @GET(HOST + "depreciate/list")
    Call<DepreciateListResponse> getDepreciateList(@Query("serialid") String seriesId, @Query("cityid") String cityId,
            @Query("sort") int sortType, @Query("page") int page, @Query("size") int size);

    @GET(HOST + "depreciate/detail")
    Call<DepreciateResponse> getDepreciateDetails(@Query("serialid") String seriesId, @Query("carid") String carId,
            @Query("newsid") String newsId);

    @GET(HOST + "picture/categories")
    Call<ApiResponse<PicMainData>> getPictureCategories(@Query("serialid") String seriesId);

    /** The pictures of a series in one group, for the older picture grid. */
    @GET(HOST + "picture/group")
    Call<ApiResponse<List<cn.branonex.drivingtest.model.yiche.ImgGroupModel>>> getSerialImages(@Query("serialid") String seriesId,
            @Query("group") String group);

    @GET(HOST + "picture/colors")
    Call<ApiResponse<List<CarColorModel>>> getPictureColors(@Query("serialid") String seriesId, @Query("carid") String carId);

    @GET(HOST + "picture/list")
    Call<PicListResponse> getCarPictureList(@Query("serialid") String seriesId, @Query("carid") String carId,
            @Query("colorid") String colorId, @Query("groupid") String groupId, @Query("page") String page,
            @Query("size") int size);

    @GET(HOST + "picture/photos")
    Call<CarPicListResult> getCarPictures(@Query("serialid") String seriesId, @Query("carid") String carId,
            @Query("colorid") String colorId, @Query("groupid") String groupId, @Query("page") String page,
            @Query("size") int size);

    /** A page of a rank list (1 sales, 2 popularity, else safety), narrowed by its filter's fields. */
    @GET(HOST + "rank/list")
    Call<ApiResponse2<RankData>> getRankList(@Query("rank_type") String rankType, @Query("pos") String pos,
            @QueryMap Map<String, String> params);

    /** A page of a new-energy rank list (1 battery electric, 2 plug-in hybrid). */
    @GET(HOST + "rank/ev_list")
    Call<ApiResponse2<RankData>> getEvCarRankList(@Query("rank_type") String rankType, @Query("pos") String pos,
            @QueryMap Map<String, String> params);

    /** The dealers selling a car in a city, one page of them. */
    @GET(HOST + "dealer/list")
    Call<ApiResponse<List<YiCheDealerList>>> getDealerList(@Query("carid") String carId, @Query("cityid") String cityId,
            @Query("page") int page, @Query("size") int size, @Query("param") String param);

    /** A series' facts, for the older series page. */
    @GET(HOST + "series/info")
    Call<ApiResponse<cn.branonex.drivingtest.model.yiche.detail.CarDetail>> getSerialInfo(@Query("serialid") String seriesId,
            @Query("carid") String carId);

    @GET(HOST + "inquiry/price_data")
    Call<AskFloorData> getPriceData(@Query("carid") String carId, @Query("cityid") String cityId);

    @GET(HOST + "inquiry/privacy")
    Call<ApiResponse2<ProtocolInfo>> getPrivacyAgreement();

    @FormUrlEncoded
    @POST(HOST + "inquiry/submit")
    Call<SubmitOrderResult> submitEnquiry(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(HOST + "sms/send")
    Call<ApiResponse2<CaptchaData>> sendSmsCode(@Field("mobile") String phone, @Field("captcha") String captcha,
            @Field("captcha_id") String captchaId, @Field("api_ticket") String apiTicket);

    @FormUrlEncoded
    @POST(HOST + "inquiry/verify")
    Call<SubmitOrderResult> verifySmsCode(@Field("code") String code);

    @FormUrlEncoded
    @POST(HOST + "inquiry/series")
    Call<BaseResponse> submitPriceInquiry(@Field("serialid") String seriesId, @Field("serialname") String seriesName,
            @Field("type") String type, @Field("cityid") String cityId, @Field("carid") String carId,
            @Field("phone") String phone);

    @GET
    Call<BaseResponse> getSessionStart(@Url String url);

    @GET
    Call<BaseResponse> startSession(@Url String url);

    @POST(HOST + "report/refer")
    Call<BaseResponse> saveRefParams(@Body String json);

    @POST(HOST + "report/refer")
    Call<BaseResponse> reportRefer(@Body String json);

    @POST(HOST + "report/refer")
    Call<BaseResponse> postReport(@Body String json);

    @POST(HOST + "report/refer")
    Call<BaseResponse> submitReport(@Body String json);

    @FormUrlEncoded
    @POST(HOST + "collection/add")
    Call<BaseResponse> collectCar(@Field("channel") String channel, @Field("cityid") String cityId,
            @Field("cityname") String cityName, @Field("serialid") String seriesId,
            @Field("serialname") String seriesName, @Field("carid") String carId, @Field("carname") String carName,
            @Field("carimg") String carImage, @Field("caryear") String carYear);

    @FormUrlEncoded
    @POST(HOST + "collection/delete")
    Call<BaseResponse> deleteCollection(@FieldMap Map<String, String> params);

    @GET(HOST + "inquiry/result_link")
    Call<ApiResponse2<LinkItem>> getResultLink();

    @GET(HOST + "loan/products")
    Call<CarListResponse> getLoanProducts(@Query("carid") String carId, @Query("carprice") String carPrice,
            @Query("cityid") String cityId, @Query("ratio") float downPaymentRatio, @Query("months") int months,
            @Query("page") int page, @Query("size") int size, @Query("type") String type);

    @GET(HOST + "loan/info")
    Call<LoanInfoResponse> getLoanInfo(@Query("carid") String carId, @Query("cityid") String cityId);

    @FormUrlEncoded
    @POST(HOST + "loan/apply")
    Call<LoanApplyResponse> applyLoan(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(HOST + "loan/replace")
    Call<BaseResponse> submitCarReplace(@Field("channelid") String channelId, @Field("cityid") String cityId,
            @Field("cityname") String cityName, @Field("phone") String phone, @Field("usercarid") String userCarId,
            @Field("usercarname") String userCarName);

    @GET(HOST + "usedcar/activity")
    Call<JSONObject> getSecondHandActivity();
}
