package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A service button under the pictures (ask price, loans, ...) with its link. */
public class PicCommonModel implements Parcelable {
    public String title;
    public String icon;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(url);
    }

    public static final Creator<PicCommonModel> CREATOR = new Creator<PicCommonModel>() {
        @Override
        public PicCommonModel createFromParcel(Parcel in) {
            PicCommonModel model = new PicCommonModel();
            model.title = in.readString();
            model.icon = in.readString();
            model.url = in.readString();
            return model;
        }

        @Override
        public PicCommonModel[] newArray(int size) {
            return new PicCommonModel[size];
        }
    };
}
