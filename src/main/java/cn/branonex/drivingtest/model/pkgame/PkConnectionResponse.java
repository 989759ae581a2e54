package cn.branonex.drivingtest.model.pkgame;

/**
 * First message of the PK connection ("Pk::OnOpen"): the user's record and state, the game
 * settings and, for a user still in a room or game, that room's or game's state.
 */
public class PkConnectionResponse {
    public int wait_refresh_time;
    public StatBean stat;
    public ConfigBean config;
    public UserInfoBean userInfo;
    public BaseRoomStatusModel roomStatus;
    public PKGameModel gameStatus;

    public static class StatBean {
        public int win;
        public int lose;
    }

    /** The same settings as {@link ConfigVO}, which is how they are read back once stored. */
    public static class ConfigBean extends ConfigVO {
    }

    /** status: 2 = in a room, 3 = in a running game. */
    public static class UserInfoBean {
        public int status;
    }
}
