/*
 * Describes a topic's main post as bound from JSON: author, time, city, view and like counts,
 * tags, label styling, source and reply previews, on top of the post fields from BaseMainModel.
 */
package com.dratetia.libraries.clcommunity.model.forum;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;

import java.util.List;

/**
 * 话题主贴
 */
public class MainTopicModel extends BaseMainModel {

    public String pv;

    public TopicUser user;

    public String ctime;

    public String city_name;

    @Nullable
    public List<TopicReply> replys;

    public int is_admire;    // 是否被点赞
    public String admires;   // 点赞数量

    public List<TagWrapper> tags;

    /**
     * Reply preview that adds post and topic ids to the inherited user and content.
     */
    public static class TopicReply extends FeatureItem.FeatureInfo2 {
        public String pid;
        public String tid;
    }

    // 标签
    public String tag_txt;
    public String tag_color;
    public String tag_font_color;
    public String tag_url;

    public String src_name; // 来源
    public String address; // 地址

    // 是否有设置精选回复
    public int if_perfect;

    // 是否有优质回复
    public int good_answer;
}
