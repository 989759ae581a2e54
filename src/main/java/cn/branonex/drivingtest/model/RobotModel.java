package cn.branonex.drivingtest.model;

import java.util.List;

/** The opponent the PK server picks for a random game: the robot user, its questions and time limit (seconds). */
public class RobotModel {
    public User user;
    public List<Integer> questions;
    public int timeout;

    public static class User {
        public String id;
        public String name;
        public String avatar;
        public String city;
        public int attends;
    }
}
