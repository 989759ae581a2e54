package cn.branonex.baojia.model;

import java.util.List;

/** What the price inquiry page shows: the car, the dealers of the city and nearby, and its options. */
public class AskFloorData extends BaseResponse {
    public Data data;

    public static class Data {
        public Car details;
        public List<YiCheDealerList> list;
        public List<YiCheDealerList> nearbys;
        public String from_logo;
        public Config config;
        public CheckInfo checkInfo;
        public PrivacyAgreement privacy_agreement;
        public PrivacyAgreementDoc privacyagreementdoc;
        public LoanInfo loanInfo;
        public TinyQuestion tinyquestion;
        public String is_show_tinyquestion;
        public String name_params;
        public String name_required;
        public String enquiry_msg;
    }

    /** show400 "1" shows the dealers' phone numbers; dealer.android is how many dealers are preselected. */
    public static class Config {
        public String show400;
        public DealerCount dealer;
    }

    public static class DealerCount {
        public int android;
    }

    public static class CheckInfo {
        public String channel_id;
        public String channel_picture;
    }

    /** The consent line under the form; is_selected "1" ticks it at first. */
    public static class PrivacyAgreement {
        public String content;
        public String is_selected;
    }

    public static class PrivacyAgreementDoc {
        public String param;
        public String target_url;
    }

    /** The loan offer shown beside the inquiry. */
    public static class LoanInfo {
        public String title;
        public String subTitle;
    }

    /** The buy-intent question. */
    public static class TinyQuestion {
        public String question;
        public String discount_info;
    }
}
