package cn.branonex.drivingtest.model;

import java.util.List;

/** The user's reward tasks (reading, sharing, VIP ...). */
public class JobTaskModel {
    public List<ListBean> list;

    /** A task by its id; status "0" while not done, "1" once done. */
    public static class ListBean {
        public String id;
        public String status;
    }
}
