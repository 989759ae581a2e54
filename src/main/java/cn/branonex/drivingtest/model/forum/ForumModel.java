package cn.branonex.drivingtest.model.forum;

import java.util.List;

/**
 * A forum (bar): its id, name, picture and introduction, its member and topic counts, its topic tags,
 * and in the fuel charts its place (rank), fuel level in percent (lv) and last fuelling time (seconds).
 */
public class ForumModel {
    private String fid;
    private String name;
    private String picture;
    private String intro;
    private String members;
    private String topics;
    private String all_posts;
    private List<ForumTag> tags;
    private int rank;
    private int lv;
    private long fueling_time;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getIntro() {
        return intro;
    }

    public String getMembers() {
        return members;
    }

    public String getTopics() {
        return topics;
    }

    public String getAll_posts() {
        return all_posts;
    }

    public List<ForumTag> getTags() {
        return tags;
    }

    public int getRank() {
        return rank;
    }

    public int getLv() {
        return lv;
    }

    public long getFueling_time() {
        return fueling_time;
    }
}
