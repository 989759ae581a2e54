package cn.branonex.drivingtest.model.appointment;

import java.io.Serializable;

/** The one leading a booked group lesson in place of a coach. */
public class Leader implements Serializable {
    private String name;
    private String avatar;
    private String tel;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTel() {
        return tel;
    }
}
