package cn.branonex.drivingtest.model.wrap;

import cn.branonex.drivingtest.model.forum.ForumTopicModel;

/** Answer of editing a post: code 1 and the post as it now is. */
public class EditTopicResult {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ForumTopicModel topic;

        public ForumTopicModel getTopic() {
            return topic;
        }
    }
}
