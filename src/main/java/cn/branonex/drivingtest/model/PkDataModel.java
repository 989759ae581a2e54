package cn.branonex.drivingtest.model;

import java.io.Serializable;

/**
 * A mock-exam PK: the opponent's name, avatar, score and time, the opponent's place on the city
 * ranking, and this run's score, time and the place the run reached.
 */
public class PkDataModel implements Serializable {
    public String userName;
    public String head;
    /** The opponent's score. */
    public String score;
    /** The opponent's time, in seconds. */
    public int useTime;
    /** The opponent's place on the ranking. */
    public int rank;
    public int myScore;
    public int myUsedTime;
    public int myRank;

    /** 1 won, 2 draw, 3 lost: the higher score wins, equal scores the shorter time. */
    public int getType() {
        int other;
        try {
            other = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            other = 0;
        }
        if (myScore != other) {
            return myScore > other ? 1 : 3;
        }
        if (myUsedTime == useTime) {
            return 2;
        }
        return myUsedTime < useTime ? 1 : 3;
    }
}
