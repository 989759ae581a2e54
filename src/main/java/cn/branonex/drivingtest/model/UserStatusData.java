package cn.branonex.drivingtest.model;

/** The user's sign-up state ("1", "2" ... as the server defines). */
public class UserStatusData {
    private String state;

    public String getState() {
        return state;
    }
}
