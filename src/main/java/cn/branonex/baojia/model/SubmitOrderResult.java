package cn.branonex.baojia.model;

/** The answer to a sent inquiry: what the result page shows next. */
public class SubmitOrderResult extends BaseResponse {
    public Data data;

    public static class Data {
        public String from_tips;
        public String jump_type;
        public String content;
        public Iframe iframe;
    }

    /** A web page shown on the result page. */
    public static class Iframe {
        public String state;
        public String title;
        public String src;
    }
}
