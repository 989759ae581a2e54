/*
 * Describes one menu entry as fourteen Gson-mapped fields, covering id, titles, links, icons,
 * badge settings and animation settings, with plain getters and setters, and passes it between
 * components as a Parcelable. Each Gson field is marked @Expose, and its @SerializedName equals
 * the field name, so JSON keys match the fields one to one. writeToParcel and the Parcel
 * constructor move ten strings and then four ints in the same order.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BiGuoMenuItem implements Parcelable {

    @Expose
    @SerializedName("id")
    String id;
    @Expose
    @SerializedName("title")
    String title;
    @Expose
    @SerializedName("sub_title")
    String sub_title;
    @Expose
    @SerializedName("sortnum")
    String sortnum;
    @Expose
    @SerializedName("cid")
    String cid;
    @Expose
    @SerializedName("mtype")
    String mtype;
    @Expose
    @SerializedName("url")
    String url;
    @Expose
    @SerializedName("logined_url")
    String logined_url;
    @Expose
    @SerializedName("icon")
    String icon;
    @Expose
    @SerializedName("sub_icon")
    String sub_icon;
    /**
     * show_badge and badge_type are plain ints with no range check; whatever the JSON holds is
     * stored as is.
     */
    @Expose
    @SerializedName("show_badge")
    int show_badge;
    @Expose
    @SerializedName("badge_type")
    int badge_type;

    @Expose
    @SerializedName("animation_type")
    int animation_type;  // 动画效果类型

    @Expose
    @SerializedName("animation_level")
    int animation_level;  // 动画优先级

	/**
	 *动态数据
	 **/
	public String animation_json_url;

    /**
     * Gson can use this no-argument constructor, and any key missing from the JSON then keeps its
     * default: null for strings and 0 for ints.
     */
    public BiGuoMenuItem() {
    }

    public int getAnimation_level() {
        return animation_level;
    }

    public int getAnimation_type() {
        return animation_type;
    }

    public int getBadge_type() {
        return badge_type;
    }

    public String getCid() {
        return cid;
    }

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

    public String getLogined_url() {
        return logined_url;
    }

    public String getMtype() {
        return mtype;
    }

    public int getShow_badge() {
        return show_badge;
    }

    public String getSortnum() {
        return sortnum;
    }

    public String getSub_icon() {
        return sub_icon;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The setters write the field directly with no checks, so they accept null and any int.
     */
    public void setAnimation_level(int animation_level) {
        this.animation_level = animation_level;
    }

    public void setAnimation_type(int animation_type) {
        this.animation_type = animation_type;
    }

    public void setBadge_type(int badge_type) {
        this.badge_type = badge_type;
    }

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogined_url(String logined_url) {
		this.logined_url = logined_url;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public void setShow_badge(int show_badge) {
        this.show_badge = show_badge;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public void setSub_icon(String sub_icon) {
        this.sub_icon = sub_icon;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten strings go first and the four ints after; animation_json_url is not written, so
        // a copy rebuilt through CREATOR has it null.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sub_title);
        dest.writeString(this.sortnum);
        dest.writeString(this.cid);
        dest.writeString(this.mtype);
        dest.writeString(this.url);
        dest.writeString(this.logined_url);
        dest.writeString(this.icon);
        dest.writeString(this.sub_icon);
        dest.writeInt(this.show_badge);
        dest.writeInt(this.badge_type);
        dest.writeInt(this.animation_type);
        dest.writeInt(this.animation_level);
    }

    /**
     * The reads must follow writeToParcel exactly. A field added at a different position in one
     * method shifts every later value, so, for example, an int would be read where a string was
     * written.
     */
    protected BiGuoMenuItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.sub_title = in.readString();
        this.sortnum = in.readString();
        this.cid = in.readString();
        this.mtype = in.readString();
        this.url = in.readString();
        this.logined_url = in.readString();
        this.icon = in.readString();
        this.sub_icon = in.readString();
        this.show_badge = in.readInt();
        this.badge_type = in.readInt();
        this.animation_type = in.readInt();
        this.animation_level = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the type from a parcel;
     * newArray only allocates, and each slot starts null.
     */
    public static final Parcelable.Creator<BiGuoMenuItem> CREATOR = new Parcelable.Creator<BiGuoMenuItem>() {
        @Override
        public BiGuoMenuItem createFromParcel(Parcel source) {
            return new BiGuoMenuItem(source);
        }

        @Override
        public BiGuoMenuItem[] newArray(int size) {
            return new BiGuoMenuItem[size];
        }
    };
}
