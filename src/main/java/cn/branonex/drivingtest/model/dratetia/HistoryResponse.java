package cn.branonex.drivingtest.model.dratetia;

import java.util.List;
import java.util.Map;

/** A page of a user's timeline: its entries, the posts they quote by pid, and pos, the next page's cursor. */
public class HistoryResponse {
    private int code;
    private String msg;
    private HistoryData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HistoryData getData() {
        return data;
    }

    public static class HistoryData {
        private List<HistoryItem> list;
        private Map<String, ReplyToMeModel> quote;
        private String pos;

        public List<HistoryItem> getList() {
            return list;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public String getPos() {
            return pos;
        }
    }
}
