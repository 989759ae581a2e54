package cn.branonex.drivingtest.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A thank-you red packet for the coach after a commented lesson. type 1 the platform pays, 2 the
 * learner; status 0 not yet given, 1 given (amount in yuan).
 */
public class Redpack implements Parcelable, Serializable {
    private String id;
    private int type;
    private int status;
    private double amount;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeDouble(amount);
    }

    public static final Creator<Redpack> CREATOR = new Creator<Redpack>() {
        @Override
        public Redpack createFromParcel(Parcel source) {
            Redpack redpack = new Redpack();
            redpack.id = source.readString();
            redpack.type = source.readInt();
            redpack.status = source.readInt();
            redpack.amount = source.readDouble();
            return redpack;
        }

        @Override
        public Redpack[] newArray(int size) {
            return new Redpack[size];
        }
    };
}
