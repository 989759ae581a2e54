package cn.branonex.drivingtest.model;

import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.model.forum.ForumTopicModel;

/**
 * An article of the news part as listed and as detailed: its ids (tid, the article's own info_tid
 * and articleid), title, source, pictures and videos, counts, flags and the post it belongs to.
 * viewType, isAdNew and the read flag are set by the app for showing the row.
 */
public class Information {
    public String tid;
    private String info_tid;
    public String articleid;
    private String uid;
    public String title;
    public String src_name;
    private String src_url;
    private String type;
    private int content_type;
    private int show_type;
    private int official;
    public String view_count;
    /** The user's like state of the article ("1" liked). */
    public String support;
    public int is_hot;
    public int is_original;
    public int detail_type;
    public int title_type;
    public int source_type;
    private List<String> imgs;
    private List<String> video;
    private Map<String, Object> json;
    private ForumTopicModel topic;
    public CoachInfo coach_info;

    public transient int viewType;
    public transient int isAdNew;
    private transient boolean read;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getInfo_tid() {
        return info_tid;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc_name() {
        return src_name;
    }

    public String getSrc_url() {
        return src_url;
    }

    public String getType() {
        return type;
    }

    public int getContent_type() {
        return content_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getOfficial() {
        return official;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<String> getVideo() {
        return video;
    }

    /** Extra article data (info_name, info_logo ...). */
    public Map<String, Object> getJson() {
        return json;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** The coach who wrote the article. */
    public static class CoachInfo {
        public String coach_id;
        public String nick;
        public String avatar;
        public String school_name;
        public int auth;
    }
}
