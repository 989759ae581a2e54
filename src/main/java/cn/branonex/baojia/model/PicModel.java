package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture of the series' picture pages, with its large size. */
public class PicModel implements Parcelable {
    public String url;
    public String high_size;

    public String getUrl() {
        return url;
    }

    public String getHigh_size() {
        return high_size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(high_size);
    }

    public static final Creator<PicModel> CREATOR = new Creator<PicModel>() {
        @Override
        public PicModel createFromParcel(Parcel in) {
            PicModel model = new PicModel();
            model.url = in.readString();
            model.high_size = in.readString();
            return model;
        }

        @Override
        public PicModel[] newArray(int size) {
            return new PicModel[size];
        }
    };
}
