package cn.branonex.drivingtest.model.vip;

import com.google.gson.annotations.SerializedName;

/** Answer of the VIP course's info, as the VIP purchase page reads it. */
public class JsonVipCourseInfo {
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private VipCourseCourseInfo data;

    public String getMessage() {
        return msg;
    }

    public VipCourseCourseInfo getData() {
        return data;
    }
}
