package cn.branonex.drivingtest.model.yiche;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link CarModel} from a parcel, reading the fields in the order it writes them. */
class CarModelCreator implements Parcelable.Creator<CarModel> {
    @Override
    public CarModel createFromParcel(Parcel in) {
        CarModel model = new CarModel();
        model.setNewsID(in.readLong());
        model.setRemainDay(in.readInt());
        model.setUpdateTime(in.readString());
        model.setCarID(in.readLong());
        model.setCarName(in.readString());
        model.setIamgeUrl(in.readString());
        model.setReferPrice(in.readDouble());
        model.setFavPrice(in.readDouble());
        model.setActPrice(in.readDouble());
        model.setDiscount(in.readInt());
        model.setIsPresent(in.readInt());
        model.setPrePrice(in.readDouble());
        model.setPreInfo(in.readString());
        model.setStoreState(in.readString());
        model.setPicUrl(in.readString());
        model.setDealerID(in.readLong());
        model.setDealerName(in.readString());
        model.setIs4s(in.readInt());
        model.setCityID(in.readInt());
        model.setCallCenterNumber(in.readString());
        model.setSaleRegion(in.readString());
        model.setNewsUrl(in.readString());
        return model;
    }

    @Override
    public CarModel[] newArray(int size) {
        return new CarModel[size];
    }
}
