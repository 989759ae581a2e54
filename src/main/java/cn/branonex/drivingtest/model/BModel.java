/*
 * Holds an icon URL, a title and a link URL, and passes them between components as a Parcelable,
 * writing and reading the three strings in the same order.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BModel implements Parcelable{

	public String icon_url;
	public String title;
	public String url;

	public BModel(){}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as nulls and read back as nulls.
		dest.writeString(this.icon_url);
		dest.writeString(this.title);
		dest.writeString(this.url);
	}

	protected BModel(Parcel in) {
		this.icon_url = in.readString();
		this.title = in.readString();
		this.url = in.readString();
	}

	public static final Parcelable.Creator<BModel> CREATOR = new Parcelable.Creator<BModel>() {
		@Override
		public BModel createFromParcel(Parcel source) {
			return new BModel(source);
		}

		@Override
		public BModel[] newArray(int size) {
			return new BModel[size];
		}
	};
}
