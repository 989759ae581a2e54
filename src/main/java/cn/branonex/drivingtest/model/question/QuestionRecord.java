package cn.branonex.drivingtest.model.question;

/** The answer history of one question: how often it was answered right and wrong. */
public class QuestionRecord {
    private int rights;
    private int wrongs;

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public int getWrongs() {
        return wrongs;
    }

    public void setWrongs(int wrongs) {
        this.wrongs = wrongs;
    }
}
