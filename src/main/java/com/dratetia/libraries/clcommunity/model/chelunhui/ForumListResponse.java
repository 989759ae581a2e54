package com.dratetia.libraries.clcommunity.model.chelunhui;

import com.dratetia.libraries.clcommunity.model.ForumModel;

import java.util.List;

/** Forums the server listed, by group ("forum": the forums; "head": the forum of the category itself). */
public class ForumListResponse {
    public int code;
    public String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Forum> forum;
        private List<ForumModel> head;
        /** Where the next page starts. */
        private String pos;

        public List<Forum> getForum() {
            return forum;
        }

        public String getPos() {
            return pos;
        }

        /** The group of the key: "forum" or "head"; null for any other. */
        public List<? extends ForumModel> get(String key) {
            return "forum".equals(key) ? forum : "head".equals(key) ? head : null;
        }
    }
}
