package cn.branonex.drivingtest.model.school;

import java.util.List;

/** Answer of the offers api: the schools' offers for the learner's requirement. */
public class CsBidListWapper {
    private int code;
    private List<Bid> data;

    public List<Bid> getData() {
        return data;
    }

    /** One school's offer: its price (yuan) and what it says of itself. */
    public static class Bid {
        private String school_name;
        private String school_icon;
        private int fee;
        private String remark;

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_icon() {
            return school_icon;
        }

        public int getFee() {
            return fee;
        }

        public String getRemark() {
            return remark;
        }
    }
}
