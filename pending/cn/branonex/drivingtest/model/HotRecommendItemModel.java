/*
 * A plain data holder for one recommended feed item, with public fields that Android can pass
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same sequence, because a Parcel has no field names and is read back purely
 * by position. That sequence differs from the declaration order below, and the write order is the
 * one that counts. CREATOR is the hook the framework uses to rebuild an item, or an array of
 * items, from a Parcel.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.drivingtest.model.forum.ForumTopicModel;

import java.util.List;

/**
 * Any field added here must be written in writeToParcel and read in the Parcel constructor at the
 * same position, or every later field will be read from the wrong bytes.
 */
public class HotRecommendItemModel implements Parcelable {

	public String src_url;
	public String src_name;
	public String type;

	public String articleid;
	public String info_tid;

	public String tid;
	public String title;
	public String content;
	public long ctime;
	public int is_original;
	public int is_hot;
	public int source_type;
	public String author_id;
	public int content_type;

	public List<String> imgs;
	public List<String> video;
	public String pv;
	public String view_count;
	public String posts;
	public ForumTopicModel topic;

	public int show_type;

	public HotRecommendItemModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format; the constructor below reads it back in this order.
		dest.writeString(this.articleid);
		dest.writeString(this.info_tid);
		dest.writeString(this.tid);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeLong(this.ctime);
		dest.writeString(this.src_url);
		dest.writeString(this.src_name);
		dest.writeInt(this.is_original);
		dest.writeInt(this.is_hot);
		dest.writeInt(this.source_type);
		dest.writeString(this.author_id);
		dest.writeInt(this.content_type);
		dest.writeInt(this.show_type);
		// A null list is written as a null marker, so createStringArrayList on the read side gives
		// back null rather than an empty list.
		dest.writeStringList(this.imgs);
		dest.writeStringList(this.video);
		dest.writeString(this.pv);
		dest.writeString(this.view_count);
		dest.writeString(this.posts);
		// The nested topic is written with its own class name, so reading it back needs a class
		// loader that can find ForumTopicModel.
		dest.writeParcelable(this.topic, flags);
		dest.writeString(this.type);
	}

	protected HotRecommendItemModel(Parcel in) {
		this.articleid = in.readString();
		this.info_tid = in.readString();
		this.tid = in.readString();
		this.title = in.readString();
		this.content = in.readString();
		this.ctime = in.readLong();
		this.src_url = in.readString();
		this.src_name = in.readString();
		this.is_original = in.readInt();
		this.is_hot = in.readInt();
		this.source_type = in.readInt();
		this.author_id = in.readString();
		this.content_type = in.readInt();
		this.show_type = in.readInt();
		this.imgs = in.createStringArrayList();
		this.video = in.createStringArrayList();
		this.pv = in.readString();
		this.view_count = in.readString();
		this.posts = in.readString();
		this.topic = in.readParcelable(ForumTopicModel.class.getClassLoader());
		this.type = in.readString();
	}

	/**
	 * Android looks up this field by the exact name CREATOR when it unparcels an item, so the name
	 * and its static final modifiers must stay as they are.
	 */
	public static final Creator<HotRecommendItemModel> CREATOR = new Creator<HotRecommendItemModel>() {
		@Override
		public HotRecommendItemModel createFromParcel(Parcel source) {
			return new HotRecommendItemModel(source);
		}

		@Override
		public HotRecommendItemModel[] newArray(int size) {
			return new HotRecommendItemModel[size];
		}
	};
}
