package cn.branonex.drivingtest.model.rank;

/** A place of the mock-exam ranking: the learner, the place, the best score and the time it took (seconds). */
public class RankItem {
    private String uid;
    private int rank;
    private int score;
    private int used_time;
    private String nick;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getUsed_time() {
        return used_time;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The learner's name and picture, from the user profiles. */
    public void setUser(String nick, String avatar) {
        this.nick = nick;
        this.avatar = avatar;
    }
}
