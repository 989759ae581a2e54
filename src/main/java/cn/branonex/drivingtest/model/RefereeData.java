package cn.branonex.drivingtest.model;

import java.util.List;

/** Answer of the referee list: the partner coaches and the user's own coaches. */
public class RefereeData {
    private int code;
    public Data data;

    public int getCode() {
        return code;
    }

    public static class Data {
        public List<Referee> operateList;
        public List<Referee> list;

        /**
         * A coach who can be named as referee. link_type 1 is a coach of a school (jxname);
         * binded 1 marks the user's own coach; selectionPosition 1 marks the chosen one.
         */
        public static class Referee {
            public String cid;
            public String name;
            public String picurl;
            public String jxname;
            public String mobile;
            public int link_type;
            public int binded;
            public transient int selectionPosition;

            public String getMobile() {
                return mobile;
            }
        }
    }
}
