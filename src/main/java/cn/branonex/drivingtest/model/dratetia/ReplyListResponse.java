package cn.branonex.drivingtest.model.dratetia;

import java.util.List;
import java.util.Map;

import cn.branonex.wzsearch.model.forum.Floors;

/**
 * A page of replies to a post: the replies, their authors and quoted replies by id, the floors of
 * quoted replies, and pos, the cursor of the next page.
 */
public class ReplyListResponse {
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
        private List<ReplyToMeModel> post;
        private Map<String, UserInfo> user;
        private Map<String, ReplyToMeModel> quote;
        private List<Floors> floors;
        private String pos;

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public List<Floors> getFloors() {
            return floors;
        }

        public String getPos() {
            return pos;
        }
    }
}
