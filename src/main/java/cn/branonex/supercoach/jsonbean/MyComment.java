/*
 * A comment list with a total count, a max_num value and InfolistBean items holding stars,
 * content, ctime, nick, avatar and reply. All fields are private and reached through getters and
 * setters, and both classes are Serializable.
 */
package cn.branonex.supercoach.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyComment implements Serializable{

    /**
     * total : 1
     */

    private int total;
    /**
     * Gson fills maxNum from the JSON key max_num; the other fields use their own names as keys.
     */
    @SerializedName("max_num")
    private int maxNum;
    /**
     * Nothing initializes this list, so it is null when the JSON has no infolist key.
     */
    private List<InfolistBean> infolist;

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

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Unlike the other comment beans, this item has no tel or id. Its sample ctime, 1506935859,
     * has 10 digits.
     */
    public static class InfolistBean implements Serializable {
        /**
         * stars : 5
         * content : 1234567到了卡拉手动分厘卡拉指数
         * ctime : 1506935859
         * nick :
         * avatar :
         */

        private float stars;
        private String content;
        private long ctime;
        private String nick;
        private String avatar;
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
