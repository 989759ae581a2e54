package cn.branonex.drivingtest.model.vip;

import java.util.List;
import java.util.Map;

/**
 * The user's VIP state from the server: the VIP kind (vip_type: 0 none, 1 one subject, 2 all
 * subjects), the expiry time (seconds) of each subject's VIP, and VIP page switches.
 */
public class VipInfo {
    private int vip_type;
    private Map<String, Long> expire_time;
    public String device_use_tips;
    public int isVip3;
    public int use_new_vip;
    public int video_mode_popup;

    public int getASVipType() {
        return vip_type;
    }

    /** Whether the VIP of the subject (1..4) is in force now. */
    public boolean isVipOK(int subject) {
        if (expire_time == null) {
            return false;
        }
        Long expire = expire_time.get(String.valueOf(subject));
        return expire != null && expire * 1000L > System.currentTimeMillis();
    }

    /** The expert course stage (0-based) the user has reached. */
    public static class CurrentStage {
        public int stage;
        /** Mock exams taken in the VIP course, and their scores, newest first. */
        public int exam_times;
        public List<VipScore> score_list;
    }

    /** One VIP mock exam: its score (of 100) and the seconds it took. */
    public static class VipScore {
        public int score;
        public int used_time;
    }
}
