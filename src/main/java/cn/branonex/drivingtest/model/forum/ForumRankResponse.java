package cn.branonex.drivingtest.model.forum;

import java.util.List;

/** Answer of the forums' fuel ranking: code 1, the forums in their order and this forum's own entry (myrank). */
public class ForumRankResponse {
    private int code;
    private ForumRankData data;

    public int getCode() {
        return code;
    }

    public ForumRankData getData() {
        return data;
    }

    public static class ForumRankData {
        private ForumModel myrank;
        private List<ForumModel> forum;

        public ForumModel getMyrank() {
            return myrank;
        }

        public List<ForumModel> getForum() {
            return forum;
        }
    }
}
