package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The coaches with the road-test device in a city, by place, and the device's consult banner. */
public class CoachListMapModel {
    public RtmInfo rtm_info;
    public List<ListBean> list;

    /** The banner above the map: icon, title, text, button and the page it opens. */
    public static class RtmInfo {
        public String detail_icon;
        public String detail_url;
        public String title;
        public String content;
        public String btn_title;
    }

    /** One place on the map: a coach, or several coaches (coach_count, coach_list) at one spot. */
    public static class ListBean implements Parcelable {
        public String coach_id;
        public String name;
        public String avatar;
        public String distance;
        public double lat;
        public double lng;
        public int coach_count;
        public List<String> coach_list;

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            coach_id = in.readString();
            name = in.readString();
            avatar = in.readString();
            distance = in.readString();
            lat = in.readDouble();
            lng = in.readDouble();
            coach_count = in.readInt();
            coach_list = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coach_id);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeString(distance);
            dest.writeDouble(lat);
            dest.writeDouble(lng);
            dest.writeInt(coach_count);
            dest.writeStringList(coach_list == null ? new ArrayList<>() : coach_list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
