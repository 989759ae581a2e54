/*
 * Holds two subject statistics objects plus weekly and total cancel counts, and passes them
 * between Android components as a Parcelable; writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarStaticsModel implements Parcelable {
    public SubjectTwoModel subject2;
    public SubjectTwoModel subject3;
    public int weekCancelCount;
    public int totalCancelCount;

    public CarStaticsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects go first, each through its own Parcelable code; a null field is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.subject2, flags);
        dest.writeParcelable(this.subject3, flags);
        dest.writeInt(this.weekCancelCount);
        dest.writeInt(this.totalCancelCount);
    }

    protected CarStaticsModel(Parcel in) {
        // SubjectTwoModel's class loader serves both reads because subject3 is also a
        // SubjectTwoModel.
        this.subject2 = in.readParcelable(SubjectTwoModel.class.getClassLoader());
        this.subject3 = in.readParcelable(SubjectTwoModel.class.getClassLoader());
        this.weekCancelCount = in.readInt();
        this.totalCancelCount = in.readInt();
    }

    public static final Parcelable.Creator<CarStaticsModel> CREATOR = new Parcelable.Creator<CarStaticsModel>() {
        @Override
        public CarStaticsModel createFromParcel(Parcel source) {
            return new CarStaticsModel(source);
        }

        @Override
        public CarStaticsModel[] newArray(int size) {
            return new CarStaticsModel[size];
        }
    };
}
