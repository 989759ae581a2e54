package cn.branonex.drivingtest.api.service

import cn.branonex.drivingtest.model.h5.ApiResponse
import cn.branonex.drivingtest.model.liveInfo.LiveToken
import retrofit2.http.GET
import retrofit2.http.Query

/** The live courses' service. */
interface LiveApi {
    /** The live course shop's token of the signed-in user for the given live course. */
    @GET("driving/live/token")
    suspend fun getLiveToken(@Query("alive_id") aliveId: String): ApiResponse<LiveToken>
}
