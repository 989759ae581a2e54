package cn.branonex.drivingtest.model.coach;

/**
 * A coach's shared voice system: who shared it (name, avatar, test place, city), its kind (1
 * subject-two voice commands, 2 subject-three voice commands, 3 subject-three light simulation)
 * and the system itself.
 */
public class CoachShareInfo {
    public String coach_name;
    public String avatar;
    public String site_name;
    public String city_name;
    public int type;
    public SystemInfo system_info;

    public static class SystemInfo {
        public String system_id;
        public String system_name;
        public String site_name;
        public String coach_name;
        public long update_time;
        public int use_status;
    }
}
