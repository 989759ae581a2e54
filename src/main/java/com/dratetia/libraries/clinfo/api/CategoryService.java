package com.dratetia.libraries.clinfo.api;

import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.TopicListData;
import com.dratetia.libraries.clinfo.model.info.BannerData;
import com.dratetia.libraries.clinfo.model.info.BannerItem2;
import com.dratetia.libraries.clinfo.model.info.TagItem;
import com.dratetia.libraries.clinfo.model.info.TopicItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The news server's list calls. */
public interface CategoryService {
    @GET("https://api.example/info/topic/list")
    Call<ApiResponse<TopicListData<TopicItem>>> getListInfo(@Query("pos") String pos, @Query("limit") int limit,
            @Query("from") String from, @Query("report_position") String reportPosition, @Query("tag_id") String tagId);

    @GET("https://api.example/info/banner")
    Call<ApiResponse<BannerData>> getBanner(@Query("position") int position, @Query("report_position") String reportPosition);

    @GET("https://api.example/info/banner/common")
    Call<ApiResponse<List<BannerItem2>>> getNewCommonBanner();

    @GET("https://api.example/info/tags")
    Call<ApiResponse<List<TagItem>>> getTags(@Query("tag_id") String tagId, @Query("select_id") String selectId);
}
