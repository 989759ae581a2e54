package cn.branonex.drivingtest.model.pkgame;

import java.util.List;

/** One past PK game of the user (uid): when (pk_time, seconds), against whom and whether won. */
public class PKHistoryRecordVO {
    public String uid;
    public long pk_time;
    public int pk_type;
    public int is_winner;
    public int players_count;
    public List<PKPlayer> players;
}
