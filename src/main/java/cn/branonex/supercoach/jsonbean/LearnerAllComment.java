/*
 * Holds one page of learner comments. pageindex, pagesize and lastpage describe the page, and
 * infolist holds its comments as InfolistBean items. Every field is private and reached through
 * plain getters and setters, and Serializable lets the whole page be stored or passed as one
 * object.
 */
package cn.branonex.supercoach.jsonbean;

import java.io.Serializable;
import java.util.List;

public class LearnerAllComment implements Serializable {

    /**
     * lastpage : true
     * pageindex : 1
     * pagesize : 0
     */


    private boolean lastpage;
    private int pageindex;
    private int pagesize;
    /**
     * Nothing initializes this list, so it is null when the JSON has no infolist key.
     */
    private List<InfolistBean> infolist;

    public boolean isLastpage() {
        return lastpage;
    }

    public void setLastpage(boolean lastpage) {
        this.lastpage = lastpage;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public List<InfolistBean> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<InfolistBean> infolist) {
        this.infolist = infolist;
    }

    /**
     * The sample ctime has 13 digits, while the comment beans in LearnerNewComment and MyComment
     * show 10-digit samples. Check the unit before formatting a time.
     */
    public static class InfolistBean implements Serializable {
        /**
         * stars : 1
         * content : 可以给你
         * ctime : 1511971751000
         * nick :
         * tel :
         * avatar :
         * reply : null
         */

        private float stars;
        private String content;
        private long ctime;
        private String nick;
        private String tel;
        private String avatar;
        /**
         * The sample shows reply : null, so a comment without a reply leaves this field null.
         */
        private String reply;

        public float getStars() {
            return stars;
        }

        public void setStars(float stars) {
            this.stars = stars;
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

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
