package cn.branonex.drivingtest.model.dratetia;

import java.io.Serializable;
import java.util.List;

import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.wzsearch.model.forum.Floors;

/**
 * A reply to a post: its ids, the reply it quotes, content, pictures, like state and count
 * (text), and good_answer 1 for the accepted answer. floors holds the replies quoting it. adId,
 * adType and isAdNew mark an ad row put into the list by the app.
 */
public class ReplyToMeModel implements Serializable {
    public String pid;
    public String tid;
    public String uid;
    public String quote_pid;
    public String type;
    public String content;
    public String admires;
    public int admired;
    public int good_answer;
    public List<ImageModel> img;
    public String ppid;
    public String quote_uid;
    public int public_answer;
    public int official_answer;
    public String ctime;
    /** The news library's comment list: users named in it, its floor, the writer's city and voice clip. */
    public String at_friend;
    public String oid;
    public String city_name;
    public cn.branonex.drivingtest.model.forum.Media media;
    /** 1 and 2: marketing comments; 3: an advertiser's comment. */
    private int commentType;
    /** Added by the app itself at the top of the list, not sent by the server. */
    private transient boolean nativeAdd;
    public transient Floors floors;
    public transient String adId;
    public transient int adType;
    public transient int isAdNew;

    public String getPid() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public String getQuote_pid() {
        return quote_pid;
    }

    public String getType() {
        return type;
    }

    /** The reply this one answers in a reply list (the list's own reply for a direct answer). */
    public String getPpid() {
        return ppid;
    }

    public String getQuote_uid() {
        return quote_uid;
    }

    public int getPublic_answer() {
        return public_answer;
    }

    public int getOfficial_answer() {
        return official_answer;
    }

    /** When it was sent, in seconds. */
    public String getCtime() {
        return ctime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public int getAdmired() {
        return admired;
    }

    public void setAdmired(int admired) {
        this.admired = admired;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setQuote_pid(String quote_pid) {
        this.quote_pid = quote_pid;
    }

    public void setQuote_uid(String quote_uid) {
        this.quote_uid = quote_uid;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setNativeAdd(boolean nativeAdd) {
        this.nativeAdd = nativeAdd;
    }

    /** An advertiser's comment shown as a reply (type 3), or null without one. */
    public static ReplyToMeModel getReplyToMeModel(cn.branonex.drivingtest.model.BusinessCommentVO comment) {
        if (comment == null) {
            return null;
        }
        ReplyToMeModel model = new ReplyToMeModel();
        model.content = comment.getContent();
        model.admired = comment.getAdmired();
        model.admires = comment.getAdmires();
        model.commentType = 3;
        return model;
    }
}
