package cn.branonex.drivingtest.model;

import java.util.List;

/** The bound coach's booking calendar: the coach, whether booking is open (ifopen 1) and its dates. */
public class DateCarInfo {
    private String coachname;
    private String coachface;
    private String remark;
    private int ifopen;
    private List<DatecarschsEntity> datecarschs;

    public String getCoachname() {
        return coachname;
    }

    public String getCoachface() {
        return coachface;
    }

    public String getRemark() {
        return remark;
    }

    public int getIfopen() {
        return ifopen;
    }

    public List<DatecarschsEntity> getDatecarschs() {
        return datecarschs;
    }

    /** One date of the strip: the date sent back to load its slots, and its weekday label. */
    public static class DatecarschsEntity {
        private String schdate;
        private String week;

        public String getSchdate() {
            return schdate;
        }

        public String getWeek() {
            return week;
        }
    }
}
