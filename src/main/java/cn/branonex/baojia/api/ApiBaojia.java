package cn.branonex.baojia.api;

import cn.branonex.baojia.model.CarPraiseResponse;
import cn.branonex.baojia.model.ToolsBoxResponse;

import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The car-price server as the module's {@code CLData} callers reach it. */
@HOST(releaseUrl = ApiService.HOST)
public interface ApiBaojia {
    @GET("tools/box")
    Call<ToolsBoxResponse> getToolsBox(@Query("cartypeid") String carTypeId, @Query("citycode") String cityCode);

    @GET("praise/switch")
    Call<CarPraiseResponse> getCarPraise();
}
