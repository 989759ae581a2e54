package cn.branonex.drivingtest.model.yiche;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a car of a series from a parcel, in the order {@code writeToParcel} writes it. */
class CarInfoSubModelCreator implements Parcelable.Creator<JsonCarInfoList.CarInfoSubModel> {
    @Override
    public JsonCarInfoList.CarInfoSubModel createFromParcel(Parcel in) {
        JsonCarInfoList.CarInfoSubModel car = new JsonCarInfoList.CarInfoSubModel();
        car.setAveragePrice(in.readString());
        car.setCar_ID(in.readString());
        car.setCar_Name(in.readString());
        car.setCar_YearType(in.readString());
        car.setCarReferPrice(in.readString());
        car.setUnderPan_ForwardGearNum(in.readString());
        car.setUnderPan_TransmissionType(in.readString());
        car.setEngine_MaxPower(in.readString());
        car.setEngine_ExhaustForFloat(in.readString());
        car.setMinPrice(in.readFloat());
        car.setMaxPrice(in.readFloat());
        car.setCar_SaleState(in.readString());
        car.setCarImg(in.readString());
        return car;
    }

    @Override
    public JsonCarInfoList.CarInfoSubModel[] newArray(int size) {
        return new JsonCarInfoList.CarInfoSubModel[size];
    }
}
