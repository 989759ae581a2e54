package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture of a car, in a small and a large size. */
public class CarPicModel implements Parcelable {
    public String LowSizePic;
    public String HighSizePic;
    public String Title;

    public String getLowSizePic() {
        return LowSizePic;
    }

    public String getHighSizePic() {
        return HighSizePic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(LowSizePic);
        dest.writeString(HighSizePic);
        dest.writeString(Title);
    }

    public static final Creator<CarPicModel> CREATOR = new Creator<CarPicModel>() {
        @Override
        public CarPicModel createFromParcel(Parcel in) {
            CarPicModel model = new CarPicModel();
            model.LowSizePic = in.readString();
            model.HighSizePic = in.readString();
            model.Title = in.readString();
            return model;
        }

        @Override
        public CarPicModel[] newArray(int size) {
            return new CarPicModel[size];
        }
    };
}
