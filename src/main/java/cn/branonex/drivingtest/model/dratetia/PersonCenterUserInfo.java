package cn.branonex.drivingtest.model.dratetia;

import cn.branonex.drivingtest.model.appointment.Coach;

/**
 * A user's personal centre: profile and counts (base_info), learning stage (0..5), VIP state,
 * avatar frame, university, school and coach; coachCard is set when the user is a coach.
 */
public class PersonCenterUserInfo {
    private BaseInfo base_info;
    public int learn_stage;
    private int is_vip;
    public String avatar_icon;
    private UniversityInfo universityInfo;
    private SchoolInfo schoolInfo;
    private Coach coachInfo;
    public CoachCard coachCard;

    public BaseInfo getBase_info() {
        return base_info;
    }

    public boolean isVip() {
        return is_vip == 1;
    }

    public UniversityInfo getUniversityInfo() {
        return universityInfo;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public Coach getCoachInfo() {
        return coachInfo;
    }

    /** Profile and counts (as text): likes, accepted answers, following, followers. */
    public static class BaseInfo {
        private String uid;
        private String nick;
        private String avatar;
        private String admire_num;
        private String adopt_num;
        private String following_total;
        private String follower_total;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAdmire_num() {
            return admire_num;
        }

        public String getAdopt_num() {
            return adopt_num;
        }

        public String getFollowing_total() {
            return following_total;
        }

        public String getFollower_total() {
            return follower_total;
        }
    }

    public static class UniversityInfo {
        public String name;
    }

    public static class SchoolInfo {
        private String schoolId;
        private String name;

        public String getSchoolId() {
            return schoolId;
        }

        public String getName() {
            return name;
        }
    }

    public static class CoachCard {
        public String cid;
    }
}
