package cn.branonex.drivingtest.api.service;

import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import cn.branonex.drivingtest.model.forum.TopicListData;
import cn.branonex.drivingtest.model.h5.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** Community service (created through ApiServiceFactory). */
public interface ForumApi {

    /** A page of the topics under a tag from the cursor "pos" ("" for the first page). */
    @GET("https://api.example/forum/tag/topics")
    Call<ApiResponse<TopicListData>> getTagTopics(@QueryMap Map<String, Object> params);

    /** A page of a topic's replies from the cursor {@code pos} (null for the first page). */
    @GET("https://api.example/forum/reply/list_v2")
    Call<ReplyListResponse> getReplyList(@Query("tid") String tid, @Query("sort_desc") int sortDesc,
                                         @Query("limit") int limit, @Query("pos") String pos);
}
