package cn.branonex.drivingtest.model;

import java.util.List;

/** The slots of one date; each belongs to subject 2 or 3. */
public class DateCarList {
    private List<DatecarconfigperiodsEntity> datecarconfigperiods;

    public List<DatecarconfigperiodsEntity> getDatecarconfigperiods() {
        return datecarconfigperiods;
    }

    /** A slot: its time, places and booked count, and the user's order when the user holds it. */
    public static class DatecarconfigperiodsEntity {
        private String id;
        private int subject;
        private String schdate;
        private String starttime;
        private String endtime;
        private int num;
        private int appointnum;
        private String orderid;

        public String getId() {
            return id;
        }

        public int getSubject() {
            return subject;
        }

        public String getSchdate() {
            return schdate;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public int getNum() {
            return num;
        }

        public int getAppointnum() {
            return appointnum;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
