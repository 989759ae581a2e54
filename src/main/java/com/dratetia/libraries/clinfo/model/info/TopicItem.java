package com.dratetia.libraries.clinfo.model.info;

import java.util.List;

/** One news topic of a list: title, author, counts, pictures and the link it opens. */
public class TopicItem {
    public String tid;
    public String title;
    public String content;
    public String ctime;
    public String pv;
    public int posts;
    public int isTop;
    public int show_comment;
    public String src_url;
    public String clickKey;
    public List<String> imgs;
    public CateTag cate_tag;
    public User user;
    public transient boolean isRead;

    public static class CateTag {
        public String name;
        public String jump_url;
    }

    public static class User {
        public String nick;
        public Identity userIdentity;
    }

    public static class Identity {
        public String logo;
    }
}
