package cn.branonex.supercoach.jsonbean;

/** The coaches one can bind to. */
public class BindCoachList {
    public static class InfolistEntity {
        /** What a bind request carries: the coach. */
        public static class BindExtParamEntity {
            public String coachid;
        }
    }
}
