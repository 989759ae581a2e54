package cn.branonex.drivingtest.model.pkgame;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.manager.connection.NetworkEvents;

/**
 * The PK game's requests. Each one goes over the game connection as a command; the server's answer
 * comes back as a message of the same (or a "::broadcast") command to the registered screens.
 */
public class PKGameRoomManager {
    private static final PKGameRoomManager INSTANCE = new PKGameRoomManager();

    private PKGameRoomManager() {
    }

    public static PKGameRoomManager getInstance() {
        return INSTANCE;
    }

    public void createRoom(int timeType, int course, int carType, NetworkEvents.CommitCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("timeType", timeType);
        data.put("course", course);
        data.put("car_type", carType);
        send("Room::createRoom", data, callback);
    }

    public void enterRoom(String roomNo, NetworkEvents.CommitCallback callback) {
        send("Room::joinRoom", room(roomNo), callback);
    }

    public void getRoomStatus(String roomNo) {
        send("Room::RoomStatus", room(roomNo), null);
    }

    public void startGame(String roomNo, NetworkEvents.CommitCallback callback) {
        send("Room::startGame", room(roomNo), callback);
    }

    public void exitRoom(String roomNo) {
        send("Room::exitRoom", room(roomNo), null);
    }

    /** Closes the room (its owner only). */
    public void deleteRoom(String roomNo) {
        send("Room::dismissRoom", room(roomNo), null);
    }

    /** Leaves a running game before its end. */
    public void runRoom(String roomNo) {
        send("Game::escapeGame", room(roomNo), null);
    }

    /** Asks for the game's state; the answer says whether it is over. */
    public void gameIsOver(String roomNo) {
        send("Game::getGameStatus", room(roomNo), null);
    }

    /**
     * Submits one answer: whether it was right (1/0), the question's index, the right answers so
     * far and whether it was the last question (1/0).
     */
    public void commitAnswer(int isRight, int index, int rightCount, int isLast, NetworkEvents.CommitCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("is_right", isRight);
        data.put("index", index);
        data.put("right", rightCount);
        data.put("is_last", isLast);
        send("Question::submit", data, callback);
    }

    /** Asks for a random opponent for the course; it comes as "RandomPlay::startGame". */
    public void getRobot(int course) {
        Map<String, Object> data = new HashMap<>();
        data.put("course", course);
        send("RandomPlay::startGame", data, null);
    }

    /** Records the result of a random game (isWin 1/0) against the named opponent. */
    public void submitRobotGame(int isWin, String opponentName, String opponentAvatar, int course,
                                int usedTime, int right, int total) {
        Map<String, Object> data = new HashMap<>();
        data.put("is_win", isWin);
        data.put("name", opponentName);
        data.put("avatar", opponentAvatar);
        data.put("course", course);
        data.put("used_time", usedTime);
        data.put("right", right);
        data.put("total", total);
        send("RandomPlay::submitGame", data, null);
    }

    private static Map<String, Object> room(String roomNo) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomNo", roomNo);
        return data;
    }

    private static void send(String command, Object data, NetworkEvents.CommitCallback callback) {
        ConnectionManager.getInstance().send(command, data, callback);
    }
}
