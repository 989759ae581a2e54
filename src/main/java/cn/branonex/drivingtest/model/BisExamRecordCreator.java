package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** Reads a {@link BisExamRecord} back in the order its writeToParcel wrote it. */
class BisExamRecordCreator implements Parcelable.Creator<BisExamRecord> {

    @Override
    public BisExamRecord createFromParcel(Parcel source) {
        BisExamRecord record = new BisExamRecord();
        record.id = source.readInt();
        record.course = source.readInt();
        record.totalQuestions = source.readInt();
        record.wrongQuestions = source.readInt();
        record.userdTime = source.readInt();
        record.create = (Date) source.readValue(Date.class.getClassLoader());
        return record;
    }

    @Override
    public BisExamRecord[] newArray(int size) {
        return new BisExamRecord[size];
    }
}
