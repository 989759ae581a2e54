package cn.branonex.drivingtest.model.forum;

import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** Answer of the post detail api: code 1, the post, its author and its forum. */
public class TopicDetailResponse {
    private int code;
    private TopicDetailData data;

    public int getCode() {
        return code;
    }

    public TopicDetailData getData() {
        return data;
    }

    public static class TopicDetailData {
        private ForumTopicModel topic;
        private UserInfo user;
        private Forum forum;

        public ForumTopicModel getTopic() {
            return topic;
        }

        public UserInfo getUser() {
            return user;
        }

        public Forum getForum() {
            return forum;
        }
    }

    /** The forum a post is in. */
    public static class Forum {
        private String name;

        public String getName() {
            return name;
        }
    }
}
