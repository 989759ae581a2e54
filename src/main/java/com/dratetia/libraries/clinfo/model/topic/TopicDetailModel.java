package com.dratetia.libraries.clinfo.model.topic;

import java.util.List;

/** A picture topic as the forum's topic detail gives it: its text, counts and pictures. */
public class TopicDetailModel {

    public TopicInfo topic;

    public static class TopicInfo {
        public String tid;
        public String fid;
        public int is_manager;
        public int is_son_manager;
        public String title;
        public int posts;
        public int is_admire;
        public List<Image> img;
    }

    /** One picture of the topic, with the text told about it. */
    public static class Image {
        public String url;
        public String content;
    }
}
