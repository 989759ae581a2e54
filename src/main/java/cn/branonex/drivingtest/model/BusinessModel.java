/*
 * Holds a title, a subtitle, icon and jump URLs, a maximum show count, an exam count and a type,
 * and passes them between components as a Parcelable.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessModel implements Parcelable{
    public String title;             // 标题
    public String subTitle;          // 副标题
    public String iconUrl;            //图片
    public String jumpUrl;          //跳转
    public int maxShowCount;      //最大显示次数
    public int examMoreThanCount;   //考试次数

    public int type;               //类型
    /**
     * The no-argument constructor leaves the strings null and the three ints 0; the fields are
     * public and are set directly.
     */
    public BusinessModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order, four strings then three ints.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.iconUrl);
        dest.writeString(this.jumpUrl);
        dest.writeInt(this.maxShowCount);
        dest.writeInt(this.examMoreThanCount);
        dest.writeInt(this.type);
    }

    protected BusinessModel(Parcel in) {
        // The reads follow the write order exactly; a type of 2, written last, comes back in type
        // only because maxShowCount and examMoreThanCount are read first.
        this.title = in.readString();
        this.subTitle = in.readString();
        this.iconUrl = in.readString();
        this.jumpUrl = in.readString();
        this.maxShowCount = in.readInt();
        this.examMoreThanCount = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<BusinessModel> CREATOR = new Parcelable.Creator<BusinessModel>() {
        @Override
        public BusinessModel createFromParcel(Parcel source) {
            return new BusinessModel(source);
        }

        @Override
        public BusinessModel[] newArray(int size) {
            // newArray only allocates; every slot starts null.
            return new BusinessModel[size];
        }
    };
}
