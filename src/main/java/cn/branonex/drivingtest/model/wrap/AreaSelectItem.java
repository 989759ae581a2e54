/*
 * Holds one area choice: a sort type, a title and its list of districts, as Gson parses them from
 * JSON. It implements Parcelable. The district list is written as a typed list and rebuilt with
 * DistrictListItem.CREATOR, so each district is parceled by its own writeToParcel.
 */
package cn.branonex.drivingtest.model.wrap;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaSelectItem implements Parcelable {

    @Expose
    @SerializedName("sorttype")
    private String sorttype;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("district_list")
    private List<DistrictListItem> district_list;

    public List<DistrictListItem> getDistrict_list() {
        return district_list;
    }

    public String getSorttype() {
        return sorttype;
    }

    public String getTitle() {
        return title;
    }

    public void setDistrict_list(List<DistrictListItem> district_list) {
        this.district_list = district_list;
    }

    public void setSorttype(String sorttype) {
        this.sorttype = sorttype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sorttype);
        dest.writeString(this.title);
        // Each element goes through DistrictListItem.writeToParcel; a null list is written as
        // count -1.
        dest.writeTypedList(this.district_list);
    }

    public AreaSelectItem() {
    }

    protected AreaSelectItem(Parcel in) {
        this.sorttype = in.readString();
        this.title = in.readString();
        // Rebuilds the list with DistrictListItem.CREATOR and returns null when the written count
        // was -1.
        this.district_list = in.createTypedArrayList(DistrictListItem.CREATOR);
    }

    public static final Creator<AreaSelectItem> CREATOR = new Creator<AreaSelectItem>() {
        @Override
        public AreaSelectItem createFromParcel(Parcel source) {
            return new AreaSelectItem(source);
        }

        @Override
        public AreaSelectItem[] newArray(int size) {
            return new AreaSelectItem[size];
        }
    };
}
