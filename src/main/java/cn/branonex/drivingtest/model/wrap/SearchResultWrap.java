package cn.branonex.drivingtest.model.wrap;

import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;

/** A page of search results: the posts found, their authors by uid and their best replies by id. */
public class SearchResultWrap {
    public List<ForumTopicModel> topic;
    public Map<String, UserInfo> user;
    public Map<String, ReplyToMeModel> post;
}
