package cn.branonex.drivingtest.model.forum;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

import java.util.List;
import java.util.Map;

/** A page of topics with their authors and best replies, and the cursor of the next page. */
public class TopicListData {
    private List<ForumTopicModel> topic;
    private Map<String, UserInfo> user;
    private Map<String, ReplyToMeModel> post;
    private String pos;

    public List<ForumTopicModel> getTopic() {
        return topic;
    }

    public Map<String, UserInfo> getUser() {
        return user;
    }

    public Map<String, ReplyToMeModel> getPost() {
        return post;
    }

    public String getPos() {
        return pos;
    }
}
