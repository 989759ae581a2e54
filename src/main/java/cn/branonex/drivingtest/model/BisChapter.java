package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A chapter of the question bank ("11", "31", ...) and how many questions it counts. */
public class BisChapter implements Parcelable {
    private String chapter;
    private int count;

    public BisChapter() {
    }

    public BisChapter(String chapter, int count) {
        this.chapter = chapter;
        this.count = count;
    }

    protected BisChapter(Parcel in) {
        chapter = in.readString();
        count = in.readInt();
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BisChapter> CREATOR = new Creator<BisChapter>() {
        @Override
        public BisChapter createFromParcel(Parcel in) {
            return new BisChapter(in);
        }

        @Override
        public BisChapter[] newArray(int size) {
            return new BisChapter[size];
        }
    };
}
