package cn.branonex.baojia.model;

import java.util.List;

/** The loan platforms offered after an inquiry. isFold lists two and folds the rest. */
public class LoanResult {
    public String title;
    public String desc;
    public boolean isFold;
    public List<LoanPlatform> platforms;

    public static class LoanPlatform {
        public String name;
        public String logo;
        public String link;
        public String loanamount;
        public String loanrate;
        public String mark;
        public String tip;
        public String[] tags;
        public java.util.List<FooterApp> footer_app;
    }

    /** A note under a platform: a title and a text, each in its colour. */
    public static class FooterApp {
        public String title;
        public String content;
        public String title_color;
        public String content_color;
    }
}
