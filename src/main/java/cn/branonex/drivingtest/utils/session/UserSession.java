package cn.branonex.drivingtest.utils.session;

import cn.branonex.drivingtest.model.RobotModel;

/**
 * The opponent of the current random PK game (the robot user the server picked), kept for the
 * running process: the game and result screens read who it is, and report the game against it.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private RobotModel robot;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public synchronized void saveRobotModel(RobotModel model) {
        robot = model;
    }

    /**
     * The game has been built from the robot's questions: drops the questions and time limit and
     * keeps the opponent for the result.
     */
    public synchronized void clearPkGameState() {
        if (robot != null) {
            robot.questions = null;
            robot.timeout = 0;
        }
    }

    /** The opponent's user id; "" without a game. */
    public synchronized String getUserId() {
        return robot == null || robot.user == null || robot.user.id == null ? "" : robot.user.id;
    }

    public String getOpponentId() {
        return getUserId();
    }

    public synchronized String getOpponentName() {
        return robot == null || robot.user == null ? null : robot.user.name;
    }

    public synchronized String getOpponentAvatar() {
        return robot == null || robot.user == null ? null : robot.user.avatar;
    }
}
