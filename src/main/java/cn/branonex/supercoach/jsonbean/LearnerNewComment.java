/*
 * A comment summary: an overall stars score, a total count and a list of comments. Each
 * InfolistBean carries stars, reply, name, id, content, ctime, tel, nick and avatar. All fields
 * are private and reached through getters and setters, and both classes are Serializable.
 */
package cn.branonex.supercoach.jsonbean;

import java.io.Serializable;
import java.util.List;

public class LearnerNewComment implements Serializable{

    /**
     * stars : 0.0
     * total : 1
     */

    private float stars;
    private int total;
    /**
     * Nothing initializes this list, so it is null when the JSON has no infolist key.
     */
    private List<InfolistBean> infolist;

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<InfolistBean> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<InfolistBean> infolist) {
        this.infolist = infolist;
    }

    /**
     * The sample ctime, 1475320131, has 10 digits, unlike the 13-digit sample in
     * LearnerAllComment. Confirm the unit before formatting a time.
     */
    public static class InfolistBean implements Serializable{
        /**
         * stars : 0.0
         * reply :
         * name :
         * id :
         * content :
         * ctime : 1475320131
         * tel :
         * nick :
         * avatar :
         */

        private float stars;
        private String reply;
        /**
         * Both name and nick exist here, and the sample leaves both empty, so neither can be
         * assumed to be filled.
         */
        private String name;
        private String id;
        private String content;
        private long ctime;
        private String tel;
        private String nick;
        private String avatar;

        public float getStars() {
            return stars;
        }

        public void setStars(float stars) {
            this.stars = stars;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
