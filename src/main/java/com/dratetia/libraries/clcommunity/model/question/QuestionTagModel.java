package com.dratetia.libraries.clcommunity.model.question;

import java.util.List;

/** The question tags the server changed since a time, with the server's time of this list. */
public class QuestionTagModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private long server_updatetime;

        public List<ListBean> getList() {
            return list;
        }

        public long getServer_updatetime() {
            return server_updatetime;
        }

        /** One tag a question can be filed under. */
        public static class ListBean {
            private String id;
            private String name;

            public ListBean() {
            }

            public ListBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
