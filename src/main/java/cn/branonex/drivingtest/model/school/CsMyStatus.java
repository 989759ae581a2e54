package cn.branonex.drivingtest.model.school;

/**
 * Where the learner stands with the school api: status 1 waiting for offers, 2 enrolled (3 enrolled
 * and may cancel), with the figures of the offers.
 */
public class CsMyStatus {
    private int status;
    private StatusDetail details;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public StatusDetail getDetails() { return details; }
    public void setDetails(StatusDetail details) { this.details = details; }

    /** Offers and notices of the learner's requirement, and the order once enrolled. */
    public static class StatusDetail {
        private int unread_num;
        private int notify_school_num;
        private int notify_coach_num;
        private int feedback_school_num;
        private int feedback_coach_num;
        private String query_end_time;
        private int order_status;
        private String order_schoolname;
        private String rule;
        private String natural;

        public void setUnread_num(int unread_num) { this.unread_num = unread_num; }
        public int getNotify_school_num() { return notify_school_num; }
        public int getNotify_coach_num() { return notify_coach_num; }
        public int getFeedback_school_num() { return feedback_school_num; }
        public int getFeedback_coach_num() { return feedback_coach_num; }
        public String getQuery_end_time() { return query_end_time; }
        public int getOrder_status() { return order_status; }
        public void setOrder_status(int order_status) { this.order_status = order_status; }
        public void setOrder_schoolname(String order_schoolname) { this.order_schoolname = order_schoolname; }
        public String getRule() { return rule; }
        public void setRule(String rule) { this.rule = rule; }
        public String getNatural() { return natural; }
        public void setNatural(String natural) { this.natural = natural; }
    }
}
