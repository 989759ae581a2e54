package cn.branonex.drivingtest.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.drivingtest.model.forum.ForumTopicModel;

/**
 * A reply in a user's reply list: the reply, the topic it answers, and when (seconds, as text); in
 * the replies to the user also the reply as a post (post), the user's own reply it quotes (quote)
 * and the topic (topic). Handed to the reply screen whole.
 */
public class ReplyMeMsgModel implements Parcelable {
    private String pid;
    private String tid;
    private String content;
    private String topic_title;
    private String ctime;
    private ReplyToMeModel post;
    private ReplyToMeModel quote;
    private ForumTopicModel topic;

    public ReplyMeMsgModel() {
    }

    protected ReplyMeMsgModel(Parcel in) {
        pid = in.readString();
        tid = in.readString();
        content = in.readString();
        topic_title = in.readString();
        ctime = in.readString();
        post = (ReplyToMeModel) in.readSerializable();
        quote = (ReplyToMeModel) in.readSerializable();
        topic = (ForumTopicModel) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(tid);
        dest.writeString(content);
        dest.writeString(topic_title);
        dest.writeString(ctime);
        dest.writeSerializable(post);
        dest.writeSerializable(quote);
        dest.writeSerializable(topic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyMeMsgModel> CREATOR = new Creator<ReplyMeMsgModel>() {
        @Override
        public ReplyMeMsgModel createFromParcel(Parcel in) {
            return new ReplyMeMsgModel(in);
        }

        @Override
        public ReplyMeMsgModel[] newArray(int size) {
            return new ReplyMeMsgModel[size];
        }
    };

    public ReplyToMeModel getPost() {
        return post;
    }

    public ReplyToMeModel getQuote() {
        return quote;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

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
