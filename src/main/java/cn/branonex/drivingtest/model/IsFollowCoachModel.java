package cn.branonex.drivingtest.model;

/** The coach the user follows without being bound to, if any. */
public class IsFollowCoachModel {
    private CoachInfo coach_info;

    public CoachInfo getCoach_info() {
        return coach_info;
    }

    public static class CoachInfo {
        private String id;

        public String getId() {
            return id;
        }
    }
}
