package cn.branonex.drivingtest.model.dratetia;

import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.PagedList;

/** Answer of the video list: one page of videos. */
public class VideoListResponse extends ApiResponse<PagedList<Video>> {
}
