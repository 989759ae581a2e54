package cn.branonex.drivingtest.model.forum;

import java.util.List;

/** Answer of a forum's topic lists (its pinned topics, a page of a tag's topics): code 1, the topics and the next page's cursor (null at the end). */
public class ForumTopicsResponse {
    private int code;
    private ForumTopicsData data;

    public int getCode() {
        return code;
    }

    public ForumTopicsData getData() {
        return data;
    }

    public static class ForumTopicsData {
        private List<ForumTopicModel> topic;
        private String pos;

        public List<ForumTopicModel> getTopic() {
            return topic;
        }

        public String getPos() {
            return pos;
        }
    }
}
