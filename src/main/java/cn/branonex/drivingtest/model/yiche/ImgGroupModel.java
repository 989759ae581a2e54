package cn.branonex.drivingtest.model.yiche;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture of a series; its address holds "{0}" where the picture's size goes. */
public class ImgGroupModel implements Parcelable {

    private String url;

    public ImgGroupModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<ImgGroupModel> CREATOR = new Creator<ImgGroupModel>() {
        @Override
        public ImgGroupModel createFromParcel(Parcel source) {
            return new ImgGroupModel(source.readString());
        }

        @Override
        public ImgGroupModel[] newArray(int size) {
            return new ImgGroupModel[size];
        }
    };
}
