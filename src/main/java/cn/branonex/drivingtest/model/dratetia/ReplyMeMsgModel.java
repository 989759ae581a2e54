package cn.branonex.drivingtest.model.dratetia;

/** A reply in a user's reply list: the reply, the topic it answers, and when (seconds, as text). */
public class ReplyMeMsgModel {
    private String pid;
    private String tid;
    private String content;
    private String topic_title;
    private String ctime;

    public String getPid() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public String getContent() {
        return content;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getCtime() {
        return ctime;
    }
}
