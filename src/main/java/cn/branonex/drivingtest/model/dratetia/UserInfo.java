package cn.branonex.drivingtest.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.extend.GsonHelper;

/**
 * The account's user (also the authors of posts and replies): id, names, avatar, profile and
 * state. sex is "1" male, "0" female; auth 1 marks a verified user; is_ban 1 a muted one;
 * admin_type is the community role ("1" manager, "2" operator, empty for none).
 */
public class UserInfo implements Parcelable {
    private String uid;
    private String nick;
    /** The real name, which schools need for enrolling. */
    private String name;
    private String avatar;
    private String phone;
    private String sex;
    private String sign;
    private String city_name;
    private String reg_time;
    private int auth;
    private int is_ban;
    private int is_coach;
    private int learn_stage;
    private String admin_type;
    private int level;
    private int driving_years;
    private String exp;
    private String gold;
    /** In a forum's fuel charts: the place, the fuel given as a fraction of the most, and when (seconds). */
    private int rank;
    private float fuel_percent;
    private long fuel_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAdmin_type() {
        return admin_type;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** The name shown for the user: the nickname (this app keeps no remark names). */
    public String getBeizName() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /** The registration date as the server formats it. */
    public String getReg_time() {
        return reg_time;
    }

    public int getAuth() {
        return auth;
    }

    public int getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(int is_ban) {
        this.is_ban = is_ban;
    }

    public boolean isCoach() {
        return is_coach == 1;
    }

    public void setLearnStage(int learnStage) {
        this.learn_stage = learnStage;
    }

    public int getRank() {
        return rank;
    }

    public float getFuel_percent() {
        return fuel_percent;
    }

    public long getFuel_time() {
        return fuel_time;
    }

    /** The forum level (0 when the answer carries none). */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Years of driving: -1 no licence, 0 under a year, 10 for ten and more. */
    public int getDriving_years() {
        return driving_years;
    }

    public void setDriving_years(int driving_years) {
        this.driving_years = driving_years;
    }

    /** Experience points and coins of the forum, as text. */
    public String getExp() {
        return exp;
    }

    public String getGold() {
        return gold;
    }

    // parcelled as its JSON, so that a screen can hand a user to another

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.getGsonInstance().toJson(this));
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return GsonHelper.getGsonInstance().fromJson(source.readString(), UserInfo.class);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
