package cn.branonex.drivingtest.model.wrap;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsComment;

/** Answer of the coach api: a page of the learners' comments on a coach, and how many there are. */
public class CommentListResponse {
    private int code;
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private int total;
        private List<CsComment> rows;

        public int getTotal() {
            return total;
        }

        public List<CsComment> getRows() {
            return rows;
        }
    }
}
