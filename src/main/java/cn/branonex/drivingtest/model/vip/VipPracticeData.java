package cn.branonex.drivingtest.model.vip;

import java.util.Set;

/** The VIP practice's record. */
public class VipPracticeData {

    /** The questions answered in the VIP practice (ids comma separated, and as a set) and the stage opened. */
    public static class VipPracticeInfo {
        public String question_ids;
        public Set<String> questionIdSet;
        public int stage;
    }
}
