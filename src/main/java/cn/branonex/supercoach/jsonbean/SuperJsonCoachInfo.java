package cn.branonex.supercoach.jsonbean;

/** Coach list data. */
public class SuperJsonCoachInfo {
    public java.util.List<InfolistEntity> infolist;

    /**
     * A coach of a list; report_cid is the coach id as reported. isFirst and isLast mark the ends
     * of a shown group. stars is the rating, distance is in km.
     */
    public static class InfolistEntity {
        public String report_cid;
        public String name;
        public String jxname;
        public String picurl;
        public float stars;
        public String stuCount;
        public String distance;
        public transient boolean isFirst;
        public transient boolean isLast;
        /** The last row shown of more found; isTuijian marks a recommended coach. */
        public transient boolean isShowMore;
        public transient boolean isTuijian;
        /** Ticked in a list the learner picks coaches from; isNearBy marks the nearest. */
        public transient boolean selected;
        public transient boolean isNearBy;
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
