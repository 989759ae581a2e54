/*
 * Carries the data for the question section's header: an online count, an identity-auth value, and
 * lists of banners, notices, tags and top-ranked users. Each nested bean is a plain holder with a
 * getter and setter per field and no logic. Values stay null until they are set, and no list is
 * created by default.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.model;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import java.util.List;

public class QuestionBannerModel extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * online_num and identity_auth are kept as strings, so any numeric use needs parsing by
         * the caller.
         */
        private String online_num;
        private String identity_auth;
        private List<BannerBean> banner;
        /**
         * QuestionNoticeModel is neither imported nor nested, so it resolves to a class in this
         * same model package.
         */
        private List<QuestionNoticeModel> notice;
        private List<TagBean> tag;
        /**
         * Like the other lists, master_rank is null until it is set.
         */
        private List<MasterRankBean> master_rank;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public String getIdentity_auth() {
            return identity_auth;
        }

        public List<MasterRankBean> getMaster_rank() {
            return master_rank;
        }

        public List<QuestionNoticeModel> getNotice() {
            return notice;
        }

        public String getOnline_num() {
            return online_num;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public void setIdentity_auth(String identity_auth) {
            this.identity_auth = identity_auth;
        }

        public void setMaster_rank(List<MasterRankBean> master_rank) {
            this.master_rank = master_rank;
        }

        public void setNotice(List<QuestionNoticeModel> notice) {
            this.notice = notice;
        }

        public void setOnline_num(String online_num) {
            this.online_num = online_num;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * One banner entry. Every field, type and con_type included, is a String, so checks
         * against codes have to compare text.
         */
        public static class BannerBean {

            private String border;
            private String con_type;
            private String id;
            private String jumpurl;
            /**
             * Unlike the other fields, this one has an m prefix and camel-case accessors, and it
             * is separate from DataBean's own online_num field.
             */
            private String mOnlineNum;
            private String picture;
            private String title;
            private String type;

            public String getBorder() {
                return border;
            }

            public String getCon_type() {
                return con_type;
            }

            public String getId() {
                return id;
            }

            public String getJumpurl() {
                return jumpurl;
            }

            public String getOnlineNum() {
                return mOnlineNum;
            }

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setBorder(String border) {
                this.border = border;
            }

            public void setCon_type(String con_type) {
                this.con_type = con_type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setJumpurl(String jumpurl) {
                this.jumpurl = jumpurl;
            }

            /**
             * The parameter is named online_num, but it writes mOnlineNum, not
             * DataBean.online_num.
             */
            public void setOnlineNum(String online_num) {
                this.mOnlineNum = online_num;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }
        }


        /**
         * A small tag holder with a string id and name; it is separate from
         * ForumTopicModel.TagModel.
         */
        public static class TagBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * A ranked user summary with the same auth, avatar, nick and uid fields as
         * JsonNewCarRank's ListBean, but with no counts or logo data. auth is an int and the rest
         * are strings.
         */
        public static class MasterRankBean {

            private int auth;
            private String avatar;
            private String nick;
            private String uid;

            public int getAuth() {
                return auth;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNick() {
                return nick;
            }

            public String getUid() {
                return uid;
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

            public void setUid(String uid) {
                this.uid = uid;
            }
        }


    }
}
