/*
 * Holds the result of a practice session (right and total counts, course, question ids, title,
 * count label, mode and used time) and carries it between components as a Parcelable. create fills
 * every field; writeToParcel and both reading paths use the same order: totalCount, rightCount,
 * course, ids, title, countLabel, modeIndex, usedTime. Any field change must update all three
 * together, or later values are read into the wrong fields.
 */
package cn.branonex.drivingtest.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 练习结果
 */
public class PracticeResultModel implements Parcelable{
    /**
     * 答对数
     */
    public int rightCount;
    /**
     * 总数度
     */
    public int totalCount;
    /**
     * 科目1or4
     */
    public int course;

    public String title;
    /**
     * 数量文案
     */
    public String countLabel;

    public String ids;
    /**
     * 模式
     */
    public int modeIndex = 1;
    /**
     * 时间
     */
    public long usedTime;

    /**
     * Leaves counts at 0, strings null and modeIndex at 1.
     */
    public PracticeResultModel() {
    }

    /**
     * Note the argument order, total before right, which differs from the field declarations.
     */
    public static PracticeResultModel create(
            int totalCount, int rightCount,
            int course,String ids,
            String title, String countLabel,
            int modeIndex,long usedTime){
        PracticeResultModel model=new PracticeResultModel();
        model.totalCount=totalCount;
        model.rightCount=rightCount;
        model.countLabel=countLabel;
        model.course=course;
        model.ids=ids;
        model.title=title;
        model.modeIndex=modeIndex;
        model.usedTime=usedTime;
        return model;
    }
    /**
     * Derived rather than stored: 20 total and 17 right give 3; the result is not clamped, so
     * right above total gives a negative count.
     */
    public int getWrongCount(){
        return totalCount-rightCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance in the same order writeToParcel writes.
     */
    public void readFromParcel(Parcel source){
        totalCount=source.readInt();
        rightCount=source.readInt();
        course=source.readInt();
        ids=source.readString();
        title=source.readString();
        countLabel=source.readString();
        modeIndex=source.readInt();
        usedTime=source.readLong();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(rightCount);
        dest.writeInt(course);
        dest.writeString(ids);
        dest.writeString(title);
        dest.writeString(countLabel);
        dest.writeInt(modeIndex);
        dest.writeLong(usedTime);
    }

    /**
     * Used by CREATOR; reads fields in the exact order writeToParcel writes them.
     */
    protected PracticeResultModel(Parcel in) {
        totalCount=in.readInt();
        rightCount=in.readInt();
        course=in.readInt();
        ids=in.readString();
        title=in.readString();
        countLabel=in.readString();
        modeIndex=in.readInt();
        usedTime=in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays of them from a
     * Parcel.
     */
    public static final Creator<PracticeResultModel> CREATOR = new Creator<PracticeResultModel>() {
        public PracticeResultModel createFromParcel(Parcel source) {
            return new PracticeResultModel(source);
        }

        public PracticeResultModel[] newArray(int size) {
            return new PracticeResultModel[size];
        }
    };
}
