package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A traffic sign, dashboard light, key or gesture: its name, picture file and explanation. */
public class TrafficSignsModel implements Parcelable {
    private String title;
    private String image;
    private String desc;

    public TrafficSignsModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    protected TrafficSignsModel(Parcel in) {
        title = in.readString();
        image = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrafficSignsModel> CREATOR = new Creator<TrafficSignsModel>() {
        @Override
        public TrafficSignsModel createFromParcel(Parcel in) {
            return new TrafficSignsModel(in);
        }

        @Override
        public TrafficSignsModel[] newArray(int size) {
            return new TrafficSignsModel[size];
        }
    };
}
