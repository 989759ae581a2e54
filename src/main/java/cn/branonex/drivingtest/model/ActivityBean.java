/*
 * Carries one promotional activity entry for display. Nine text fields can be filled from a
 * CoachCardInfo.ActivityEntity, and the rest hold countdown, price and quota data. The whole
 * object is passed between components as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the same seventeen fields in the same order.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.supercoach.jsonbean.CoachCardInfo;

public class ActivityBean implements Parcelable{
    public String title;
    public String sub_title;
    public String light_title;
    public String tag;
    public String tag_color;
    public String btn_title;
    public String url;
    public String icon_url;
    public String btn_color;

    public long end_time;                    // 结束时间
    public String act_price;                // 价格提示
    public int sum_num;                        // 活动人数
    public int left_num;                    // 剩余人数
    public int type;                        // 活动类型
    public int max_show_days;                // 最大可见天数
    public boolean isFirst;                    // 是否为首条数据，本地字段
    public boolean isLast;                    // 是否为最后一条数据，本地字段

    public ActivityBean() {
    }

    /**
     * Copies only the nine display strings; end_time, act_price, the counts, type and the two
     * flags keep their defaults. A null activity gives an empty bean, with every string null and
     * every number 0, never a null result.
     */
    public static ActivityBean buildActivityBean(CoachCardInfo.ActivityEntity activity) {
        ActivityBean bean = new ActivityBean();
        if (activity != null) {
            bean.title = activity.title;
            bean.sub_title = activity.sub_title;
            bean.light_title = activity.light_title;
            bean.btn_title = activity.btn_title;
            bean.tag = activity.tag;
            bean.tag_color = activity.tag_color;
            bean.url = activity.url;
            bean.icon_url = activity.icon_url;
            bean.btn_color = activity.btn_color;
        }
        return bean;
    }

    /**
     * Lowers end_time by one per call with no lower bound: with end_time at 3, three calls leave 0
     * and a fourth leaves -1.
     */
    public void endTimeReduceSelf() {
        end_time--;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.sub_title);
        dest.writeString(this.light_title);
        dest.writeString(this.tag);
        dest.writeString(this.tag_color);
        dest.writeString(this.btn_title);
        dest.writeString(this.url);
        dest.writeString(this.icon_url);
        dest.writeString(this.btn_color);
        dest.writeLong(this.end_time);
        dest.writeString(this.act_price);
        dest.writeInt(this.sum_num);
        dest.writeInt(this.left_num);
        dest.writeInt(this.type);
        dest.writeInt(this.max_show_days);
        // Each flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
    }

    protected ActivityBean(Parcel in) {
        this.title = in.readString();
        this.sub_title = in.readString();
        this.light_title = in.readString();
        this.tag = in.readString();
        this.tag_color = in.readString();
        this.btn_title = in.readString();
        this.url = in.readString();
        this.icon_url = in.readString();
        this.btn_color = in.readString();
        // The reads mirror the write order field by field; inserting a field in only one of the
        // two methods shifts every value after it.
        this.end_time = in.readLong();
        this.act_price = in.readString();
        this.sum_num = in.readInt();
        this.left_num = in.readInt();
        this.type = in.readInt();
        this.max_show_days = in.readInt();
        this.isFirst = in.readByte() != 0;
        this.isLast = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ActivityBean> CREATOR = new Parcelable.Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel source) {
            return new ActivityBean(source);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
