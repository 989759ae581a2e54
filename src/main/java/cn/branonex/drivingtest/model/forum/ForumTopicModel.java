package cn.branonex.drivingtest.model.forum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.model.forum.TopicTagsModel;

/**
 * A forum post. type is a bit set as text (32, 256 question, 1024 article, 2048 activity ...);
 * topic_status is a bit set too (1 topic, 2 question). Counts come as text. at_friend is the JSON
 * map of the users mentioned.
 */
public class ForumTopicModel implements Serializable {
    private String tid;
    private String fid;
    private String uid;
    private String title;
    private String content;
    private String type;
    private String forum_name;
    private String posts;
    private String admires;
    private String tag_id;
    private String at_friend;
    private int topic_status;
    private int is_admire;
    private int is_favorited;
    private int is_manager;
    private int son_manager_power;
    private int good_answer;
    private String good_answer_uid;
    private String good_answer_pid;
    private ArrayList<ImageModel> img;
    private List<TopicVideo> short_video;
    private List<TopicVideo> long_video;
    private List<TopicTagsModel> tags;
    private Media media;
    /** 1 for a topic pinned in every forum; tag and tagcolor: a label shown before the title, and its colour. */
    private int isglobal;
    private String tag;
    private String tagcolor;

    public int getIsglobal() {
        return isglobal;
    }

    public String getTag() {
        return tag;
    }

    public String getTagcolor() {
        return tagcolor;
    }

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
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

    public String getType() {
        return type;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public int getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(int topic_status) {
        this.topic_status = topic_status;
    }

    public int getIs_admire() {
        return is_admire;
    }

    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public int getIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(int is_favorited) {
        this.is_favorited = is_favorited;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getSon_manager_power() {
        return son_manager_power;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public String getGood_answer_uid() {
        return good_answer_uid;
    }

    public String getGood_answer_pid() {
        return good_answer_pid;
    }

    public ArrayList<ImageModel> getImg() {
        return img;
    }

    public void setImg(ArrayList<ImageModel> img) {
        this.img = img;
    }

    public List<TopicVideo> getShort_video() {
        return short_video;
    }

    public List<TopicVideo> getLong_video() {
        return long_video;
    }

    public List<TopicTagsModel> getTags() {
        return tags;
    }

    public Media getMedia() {
        return media;
    }
}
