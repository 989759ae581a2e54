package com.branonex.libries.send.draft.model;

import java.util.List;

/**
 * A post or reply that was written and not (yet) sent: where it goes (the topic a reply answers,
 * and the reply it quotes), its text, pictures and videos, and when it was written and changed.
 */
public class ForumDraftModel {
    private int id;
    private String tid;
    private String quotePid;
    private String title;
    private String content;
    private long ctime;
    private long updateTime;
    private int state;
    /** The kind of post (the draft box can list some kinds only); 0 when not given. */
    private int type;
    private List<Image> imgs;
    private Extra extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getQuotePid() {
        return quotePid;
    }

    public void setQuotePid(String quotePid) {
        this.quotePid = quotePid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public List<Image> getImgs() {
        return imgs;
    }

    public Extra getExtra() {
        return extra;
    }

    /** A picture of the draft: its file on the device, and its address once uploaded. */
    public static class Image {
        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The draft's videos: uploaded ones and files on the device. */
    public static class Extra {
        private List<String> videos;
        private List<String> videoPaths;

        public List<String> getVideos() {
            return videos;
        }

        public List<String> getVideoPaths() {
            return videoPaths;
        }
    }
}
