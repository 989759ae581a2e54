/*
 * Adds a source link, image URLs and attached videos to the base topic fields, shared by the main
 * topic and featured item models.
 */
package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libraries.clcommunity.model.BaseTopicModel;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;

import java.util.List;

public class BaseMainModel extends BaseTopicModel {
    public String src_url;
    public List<String> imgs;

    public List<TopicVideo> video;
}
