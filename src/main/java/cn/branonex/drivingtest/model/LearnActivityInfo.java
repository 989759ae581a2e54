package cn.branonex.drivingtest.model;

/** The learning-time activity and the user's part in it. */
public class LearnActivityInfo {
    private UserActivity user_activity;

    public UserActivity getUser_activity() {
        return user_activity;
    }

    /** The learning time (seconds) the server has counted for the user. */
    public static class UserActivity {
        private int learn_total_time;

        public int getLearn_total_time() {
            return learn_total_time;
        }
    }
}
