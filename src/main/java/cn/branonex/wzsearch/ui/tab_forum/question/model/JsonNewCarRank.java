/*
 * Holds the new-car ranking response: data wraps a position value and the list of ListBean rows
 * that NewCarRankViewProvider binds.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.model;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import java.util.List;

/**
 * Extends BaseResponse, so the common response fields come from there and only data is added here.
 */
public class JsonNewCarRank extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as a String here, while QuestionRankModel.DataBean stores its pos as an int.
         */
        private String pos;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public String getPos() {
            return pos;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        /**
         * One ranked user row. adopts and posts are strings that are shown directly as text, and
         * auth is compared with 1 when the avatar is loaded.
         */
        public static class ListBean {

            private String adopts;
            private int auth;
            private String avatar;
            private String nick;
            private String posts;
            private String small_logo;
            /**
             * small_logo_w and small_logo_h give the ratio that sets the logo's on-screen width
             * for a 12dp height; a zero height leaves that ratio undefined.
             */
            private int small_logo_h;
            private int small_logo_w;
            /**
             * uid is passed to PersonCenterActivity when the row's avatar is tapped.
             */
            private String uid;

            public String getAdopts() {
                return adopts;
            }

            public int getAuth() {
                return auth;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNick() {
                return nick;
            }

            public String getPosts() {
                return posts;
            }

            public String getSmall_logo() {
                return small_logo;
            }

            public int getSmall_logo_h() {
                return small_logo_h;
            }

            public int getSmall_logo_w() {
                return small_logo_w;
            }

            public String getUid() {
                return uid;
            }

            public void setAdopts(String adopts) {
                this.adopts = adopts;
            }

            public void setAuth(int auth) {
                this.auth = auth;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public void setSmall_logo(String small_logo) {
                this.small_logo = small_logo;
            }

            public void setSmall_logo_h(int small_logo_h) {
                this.small_logo_h = small_logo_h;
            }

            public void setSmall_logo_w(int small_logo_w) {
                this.small_logo_w = small_logo_w;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
