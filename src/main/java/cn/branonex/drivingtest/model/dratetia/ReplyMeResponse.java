package cn.branonex.drivingtest.model.dratetia;

import java.util.List;
import java.util.Map;

/** A page of replies: the replies ("remind"), their writers (user, by uid) and pos, the cursor of the next page. */
public class ReplyMeResponse {
    private int code;
    private String msg;
    private ReplyMeData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ReplyMeData getData() {
        return data;
    }

    public static class ReplyMeData {
        private List<ReplyMeMsgModel> remind;
        private String pos;
        /** The writers of the replies, by uid. */
        private Map<String, UserInfo> user;

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public List<ReplyMeMsgModel> getRemind() {
            return remind;
        }

        public String getPos() {
            return pos;
        }
    }
}
