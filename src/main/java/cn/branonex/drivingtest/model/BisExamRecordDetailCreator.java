package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link BisExamRecordDetail} back in the order its writeToParcel wrote it. */
class BisExamRecordDetailCreator implements Parcelable.Creator<BisExamRecordDetail> {

    @Override
    public BisExamRecordDetail createFromParcel(Parcel source) {
        BisExamRecordDetail detail = new BisExamRecordDetail();
        detail.id = source.readInt();
        detail.examRecordId = source.readInt();
        detail.questionId = source.readInt();
        detail.userAnswer = source.readString();
        detail.setRight(source.readInt() != 0);
        return detail;
    }

    @Override
    public BisExamRecordDetail[] newArray(int size) {
        return new BisExamRecordDetail[size];
    }
}
