package cn.branonex.supercoach.jsonbean;

import java.util.List;

import cn.branonex.drivingtest.model.coach.CoachMenuItem;

/**
 * The user's coach: the coach, the coach menu, the token of the coach service, and the bind prompt
 * (show_bind_popup "1" with its text).
 */
public class SuperMyCoachInfo {
    private int is_bind;
    public Coach coach;
    public List<CoachMenuItem> hotMenuList;
    public String token;
    public String show_bind_popup;
    public String bind_popup_tips;

    public boolean isBindCoach() {
        return is_bind == 1;
    }

    /** The coach: profile, contract state (cstinfo.cst_status) and exam info. */
    public static class Coach {
        public BaseInfo baseinfo;
        public CstInfo cstinfo;
        public String exam;
    }

    /** The coach's profile: a coach as the coach lists give it (cid, name, avatar, school, frozen, realmobile). */
    public static class BaseInfo extends SuperCoachInfo {
    }

    public static class CstInfo {
        public int cst_status;
    }
}
