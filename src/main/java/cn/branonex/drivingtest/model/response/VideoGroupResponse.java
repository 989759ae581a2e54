package cn.branonex.drivingtest.model.response;

import java.io.Serializable;
import java.util.List;

import cn.branonex.drivingtest.model.VideoItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;

/** The video groups of a subject: each with its cover, its picture guide and its videos. */
public class VideoGroupResponse extends ApiResponse<List<VideoGroupResponse.VideoGroup>> {

    public static class VideoGroup implements Serializable {
        private String name;
        private String imgpath;
        private String describe_url;
        private List<String> photos;
        private List<VideoItem> children;

        public String getName() {
            return name;
        }

        public String getImgpath() {
            return imgpath;
        }

        /** A page describing the group, shown under its videos. */
        public String getDescribeUrl() {
            return describe_url;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public List<VideoItem> getChildren() {
            return children;
        }
    }
}
