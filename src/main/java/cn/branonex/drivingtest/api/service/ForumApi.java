package cn.branonex.drivingtest.api.service;

import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Community service (created through ApiServiceFactory). */
public interface ForumApi {

    /** A page of a topic's replies from the cursor {@code pos} (null for the first page). */
    @GET("https://api.example/forum/reply/list_v2")
    Call<ReplyListResponse> getReplyList(@Query("tid") String tid, @Query("sort_desc") int sortDesc,
                                         @Query("limit") int limit, @Query("pos") String pos);
}
